/*
 * Binds a list of SettingItem objects to a ListView. Each getView call inflates a fresh row from
 * the item's own layout, fills its title and description, and wires the row's widget by the item's
 * settingId: 1 a clickable bar, 2 a spinner, 3 a switch, 5 a seek bar. Each id leads to a cast to
 * the matching item type, so an item's id must agree with its class or a ClassCastException is
 * thrown. User changes in the widgets flow back to the item through its selectAction, setChecked
 * or changeValue methods.
 */
package com.pelradex.simplekey.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItem;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemBlank;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemSeekBar;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemSpinner;
import com.pelradex.simplekey.activity.setting.setting.item.SettingItemSwitch;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private Context context;
    private List<SettingItem> settingItems;

    public SettingAdapter(Context context, List<SettingItem> settingItems) {
        this.context = context;
        this.settingItems = settingItems;
    }

    @Override
    public int getCount() {
        return settingItems.size();
    }

    @Override
    public Object getItem(int position) {
        return settingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions; they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItem item = settingItems.get(position);
        // convertView is never reused, so every call builds a new row and re-attaches listeners;
        // any state lives in the item, not the view. Passing a null parent means the row root's
        // layout_ attributes from XML are not applied.
        View rootView = LayoutInflater.from(context)
                .inflate(item.getLayoutId(), null);
        TextView content = rootView.findViewById(R.id.setting_item_content);
        TextView desc = rootView.findViewById(R.id.setting_item_desc);
        content.setText(item.getTitle());
        desc.setText(item.getDescription());
        // Ids other than 1, 2, 3 and 5 get a row with only title and description and no listener.
        switch (item.getSettingId()) {
            // 点击项
            case 1:
                rootView.findViewById(R.id.item_setting_textbar)
                        .setOnClickListener(v -> ((SettingItemBlank) item).onClick());
                break;
            // 下拉选择项
            case 2:
                SettingItemSpinner spinnerItem = (SettingItemSpinner) item;
                Spinner spinner = rootView.findViewById(R.id.setting_item_spinner);
                ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(
                        context,
                        spinnerItem.getTextArrayResId(), R.layout.item_setting_select_spinner
                );
                spinner.setAdapter(arrayAdapter);
                int defaultSelection = spinnerItem.getDefaultSelection();
                // Clamps an out-of-range default to the last entry, e.g. a default of 7 with 5
                // entries selects index 4.
                if (defaultSelection >= spinner.getCount()) {
                    defaultSelection = spinner.getCount() - 1;
                }
                // Selecting without animation lays the selection out at once, so the initial
                // selection is reported before the listener is attached and does not trigger
                // selectAction.
                spinner.setSelection(defaultSelection, false);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        spinnerItem.selectAction(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // A tap anywhere on the row opens the spinner's dropdown.
                rootView.setOnClickListener(v -> spinner.performClick());
                break;
            // 开关项
            case 3:
                Switch aSwitch = rootView.findViewById(R.id.setting_item_switch);
                SettingItemSwitch settingItem = (SettingItemSwitch) item;
                // The initial state is set before the listener is attached, so filling the row
                // does not call setChecked on the item.
                aSwitch.setChecked(settingItem.isChecked());
                aSwitch.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> settingItem.setChecked(isChecked)
                );
                // A tap on the row toggles the switch, which fires the listener above and updates
                // the item.
                rootView.setOnClickListener(v -> aSwitch.performClick());
                break;
            // 滑动条项
            case 5:
                SettingItemSeekBar settingItemSeekBar = (SettingItemSeekBar) item;
                final SeekBar seekBar = rootView.findViewById(R.id.setting_item_seekBar);
                final TextView value = rootView.findViewById(R.id.setting_item_seekbar_value);
                // The bar's range runs from 0 to getMax; getRealValue maps a progress in that
                // range to the number shown beside the bar.
                seekBar.setMax(settingItemSeekBar.getMax());
                // The progress is set before the listener is attached, so this initial value
                // triggers no callback.
                seekBar.setProgress(settingItemSeekBar.getDefaultValue());
                value.setText(String.valueOf(settingItemSeekBar.getRealValue(seekBar.getProgress())));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBarIn, int progress, boolean fromUser) {
                        // While the user drags, only the label changes; the item is updated once
                        // in onStopTrackingTouch. Changes made in code instead go to changeValue
                        // at once.
                        if (fromUser) {
                            value.setText(String.valueOf(settingItemSeekBar.getRealValue(progress)));
                        } else {
                            settingItemSeekBar.changeValue(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBarIn) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBarIn) {
                        // Commits the final progress when the finger lifts, so a drag causes one
                        // changeValue call rather than one per step.
                        settingItemSeekBar.changeValue(seekBarIn.getProgress());
                    }
                });
                break;
        }
        return rootView;
    }
}
