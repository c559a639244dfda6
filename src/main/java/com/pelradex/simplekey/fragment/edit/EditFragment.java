/*
 * Screen for building one record as a list of string keys; the list is shared with the creator,
 * which receives the result through a Handler. Keys come from typing, tag chips, prediction chips
 * filled in by PredictService, the clipboard chip on start, and templates run command by command.
 * Most additions go through addKey, which logs each one in an EditedChip and refreshes the
 * RecyclerView. Save sends the EditedChip upward as a SAVE message, and delete sends DELETE after
 * a confirmation dialog. onCreateView runs init, setValue and setListener in that order, because
 * each later step uses views and adapters built earlier.
 */
package com.pelradex.simplekey.fragment.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.template.Template;
import com.pelradex.simplekey.fragment.BaseFragment;
import com.pelradex.simplekey.fragment.edit.adapter.KeyListAdapter;
import com.pelradex.simplekey.listener.OnItemCallbackHelper;
import com.pelradex.simplekey.manager.ClipManager;
import com.pelradex.simplekey.manager.SettingManager;
import com.pelradex.simplekey.manager.TagManager;
import com.pelradex.simplekey.manager.TemplateManager;
import com.pelradex.simplekey.model.EditedChip;
import com.pelradex.simplekey.ui.dialog.input.InputDialog;
import com.pelradex.simplekey.ui.dialog.message.SelectDialog;
import com.pelradex.simplekey.util.SplitUtil;

import java.util.List;

public class EditFragment extends BaseFragment {

    /**
     * what codes for messages sent to handler2Up: SAVE carries the EditedChip as obj, DELETE
     * carries no object.
     */
    public final static int SAVE = 1;
    public final static int DELETE = 2;

    /**
     * Log of additions made on this screen. It is handed to KeyListAdapter and sent whole as the
     * SAVE payload.
     */
    private EditedChip editedChip;
    private View view;
    /**
     * Receives PredictService results on the thread that created it. It is separate from
     * handler2Up, which goes to the creator.
     */
    private Handler handler;
    private List<String> keyList;
    private Handler handler2Up;

    private EditText editText;
    private RecyclerView listView;
    private Spinner templateSpinner;
    private KeyListAdapter kla;
    /**
     * Saved templates with a placeholder inserted at index 0, so the spinner's first entry runs
     * nothing.
     */
    private List<Template> templateList;
    private TagManager tagManager;

    public EditFragment() {
    }

    /**
     * handler receives the SAVE and DELETE messages. keyList is changed in place, so the creator
     * sees every key added here.
     */
    public EditFragment(Context context, Handler handler, List<String> keyList) {
        super(context);
        this.handler2Up = handler;
        this.keyList = keyList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit, null);
        init();
        setValue();
        setListener();
        return view;
    }

    private void init() {
        editedChip = new EditedChip();
        // Each WHAT_PREDICT message carries a List<String> of at most six keys, and each key
        // becomes a chip in the predict row that adds that key when tapped. Chips are appended to
        // the row, so a later result would add to the chips already shown.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == PredictService.WHAT_PREDICT) {
                    LinearLayout layout = view.findViewById(R.id.fragmentEdit_predict);
                    for (String key : (List<String>) msg.obj) {
                        @SuppressLint("InflateParams") TextView textView = (TextView) View.inflate(context, R.layout.view_predict_text, null);
                        textView.setText(key);
                        textView.setOnClickListener(v -> addKey(key));
                        layout.addView(textView);
                    }
                }
            }
        };

        tagManager = new TagManager();

        // A long press copies the key into the input field. A one-shot touch listener then
        // refreshes every row when the finger lifts, and removes itself. Returning false lets the
        // RecyclerView still handle the touch.
        kla = new KeyListAdapter(keyList, editedChip) {
            @Override
            public void onItemLongTouched(int position) {
                editText.setText(keyList.get(position));
                listView.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        kla.notifyItemRangeChanged(0, keyList.size());
                        listView.setOnTouchListener(null);
                    }
                    return false;
                });
            }
        };

        editText = view.findViewById(R.id.fragmentEdit_input);
        listView = view.findViewById(R.id.fragmentEdit_keyList);
        templateSpinner = view.findViewById(R.id.fragmentEdit_template);

        initTemplateList();
    }

    private void initTemplateList() {
        templateList = new TemplateManager().getTemplateList();
        Template template = new Template();
        template.setTitle(getString(R.string.text_null));
        // Index 0 holds the "null" entry, and the spinner starts on position 0, which
        // onItemSelected ignores.
        templateList.add(0, template);
    }

    private void setValue() {
        // KeyList View
        listView.setAdapter(kla);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Attaches OnItemCallbackHelper, built on the adapter, to the list through an
        // ItemTouchHelper, so row gestures reach that callback.
        OnItemCallbackHelper callback = new OnItemCallbackHelper(kla);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(listView);
        // Tag View
        List<String> tagList = tagManager.getTagList();
        // Each saved tag becomes a chip that adds the tag as a key when tapped.
        for (String tag : tagList) {
            @SuppressLint("InflateParams") TextView textView = (TextView) View.inflate(context, R.layout.view_tag_text, null);
            textView.setText(tag);
            textView.setOnClickListener(v -> addKey(tag));
            LinearLayout layout = view.findViewById(R.id.fragmentEdit_tag);
            layout.addView(textView);
        }
        // Button
        ((Button) view.findViewById(R.id.fragmentEdit_operate_button_positive)).setText(getString(R.string.text_save));
        ((Button) view.findViewById(R.id.fragmentEdit_operate_button_negative)).setText(getString(R.string.text_delete));
        // EditText
        ClipManager clipManager = new ClipManager(context);
        String checked = clipManager.getCheckedChip();
        // An empty checked chip means there is nothing to offer. With quick build on, the chip
        // goes straight into keyList without going through addKey. Otherwise it is only shown as
        // the input hint, which pressing Enter on an empty field then adds.
        if (!checked.equals("")) {
            clipManager.updateLocalClip();
            if (SettingManager.getSetting().isQuickBuild()) {
                keyList.add(checked);
            } else {
                editText.setHint(checked);
            }
        }
        // templates
        String[] strings = new String[templateList.size()];
        for (int i = 0; i < templateList.size(); i++) {
            strings[i] = templateList.get(i).getTitle();
        }
        // Titles are listed in templateList order, so a selected spinner position indexes
        // templateList directly.
        templateSpinner.setAdapter(new ArrayAdapter(context, R.layout.item_show_spinner, strings));
    }

    private void setListener() {
        // 输入监听
        editText.setOnKeyListener((v, keyCode, event) -> {
            // On Enter, with text, it adds that text as a key; with empty text and no
            // hint, it saves, or toasts when there are no keys; with empty text and a hint, it
            // adds the hint.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Editable editable = editText.getText();
                if (editable.length() > 0) {
                    addKey(editable.toString());
                    editable.clear();
                } else if (editText.getHint() == null || editText.getHint().equals("")) {
                    if (keyList.size() > 0) {
                        saveRecord();
                    } else {
                        toast.buildText(R.string.toast_no_data_to_save)
                                .show();
                    }
                } else {
                    addKey(editText.getHint().toString());
                }
                // Runs after every Enter, so a hint taken from the clipboard is offered only once.
                editText.setHint(null);
                editText.setLines(1);
                editText.setMaxLines(6);
                return true;
            } else if (editText.getText().length() == 0) {
                editText.setHint(null);
                editText.setLines(1);
                editText.setMaxLines(6);
            }
            return false;
        });
        // 操作窗拖动
        View pop = view.findViewById(R.id.fragmentEdit_operate);
        View operateHandler = view.findViewById(R.id.fragmentEdit_operate_handler);
        operateHandler.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float mx = event.getX();
                float my = event.getY();
                // Event coordinates are relative to the handle, so the touch's offset from the
                // handle's centre is added to the panel position. For example, with a handle 100
                // wide, a touch at x 70 moves the panel 20 to the right.
                pop.setX(pop.getX() + mx - v.getWidth() / 2);
                pop.setY(pop.getY() + my - v.getHeight() / 2);
            }
            // Consumes every touch on the handle so the drag keeps receiving move events.
            return true;
        });
        // 操作按钮
        view.findViewById(R.id.fragmentEdit_operate_button_positive).setOnClickListener(v -> {
            if (keyList.size() > 0) {
                saveRecord();
            } else {
                toast.buildText(R.string.toast_no_data_to_save)
                        .show();
            }
        });
        view.findViewById(R.id.fragmentEdit_operate_button_negative).setOnClickListener(v -> {
            SelectDialog.MessageBuilder builder = new SelectDialog.MessageBuilder(R.string.message_if_delete_record);
            builder.posResId = R.string.text_sure;
            builder.negResId = R.string.text_cancel;
            SelectDialog selectDialog = new SelectDialog(context, builder) {
                @Override
                public void onPositive() {
                    // Closes the dialog before DELETE is sent.
                    cancel();
                    deleteRecord();
                }
            };
            selectDialog.show();
        });

        editText.requestFocus();

        // PredictService replies through a Messenger that wraps handler, so the result arrives
        // later as a WHAT_PREDICT message.
        Intent intent = PredictService.buildIntent(context, handler);
        context.startService(intent);

        // Tapping anywhere on the template row opens the spinner's list.
        view.findViewById(R.id.fragmentEdit_template_layout).setOnClickListener(v -> templateSpinner.performClick());
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Picking any other entry runs that template's
                // commands.
                if (position != 0) {
                    startTemplate(templateList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Warns when the key contains the split tag, removes newlines, logs the addition in
     * editedChip, appends the key to keyList and scrolls to it. When the list grows from empty to
     * one key, the whole adapter is refreshed instead of a single insertion.
     */
    private void addKey(String key) {
        if (key.contains(SplitUtil.getSplitTag())) {
            toast.buildText(R.string.toast_illegal_character)
                    .show();
        }
        // A key stays on one line: "a\nb" becomes "ab".
        key = key.replace("\n", "");
        EditedChip.Edited edited = new EditedChip.Edited();
        edited.setType(EditedChip.TYPE_ADD);
        edited.setKey(key);
        editedChip.addEdited(edited);
        keyList.add(key);
        if (keyList.size() == 1) {
            kla.notifyDataSetChanged();
        } else {
            kla.notifyItemInserted(keyList.size() - 1);
        }
        listView.scrollToPosition(keyList.size() - 1);
    }

    private void startTemplate(Template template) {
        List<String[]> commandLine = template.commandLine();
        if (commandLine.size() > 0) {
            startCommand(commandLine, 0);
        }
    }

    /**
     * Runs the commands in order by recursion. ADDKEY moves on at once, while FORKEY waits and
     * continues only from its dialog's positive or neutral callback. A command name that matches
     * no case ends the chain, because nothing calls the next step.
     */
    private void startCommand(List<String[]> commandLines, int position) {
        if (commandLines.size() <= position) {
            return;
        }
        String[] command = commandLines.get(position);
        int nextPosition = position + 1;
        // Matching ignores case, so addkey and AddKey are accepted as well.
        switch (command[0].toUpperCase()) {
            case "ADDKEY":
                addKey(command[1]);
                startCommand(commandLines, nextPosition);
                break;
            case "FORKEY":
                // Positive adds a key and moves on. Neutral skips this command without adding
                // anything.
                InputDialog.MessageBuilder builder = new InputDialog.MessageBuilder();
                builder.title = command[1];
                builder.posButtonResId = R.string.text_next;
                builder.neuButtonResId = R.string.text_skip;
                builder.negButtonResId = R.string.text_cancel;
                InputDialog dialog = new InputDialog(context, builder) {
                    @Override
                    public void onPositive(@NonNull String input) {
                        StringBuilder chipBuilder = new StringBuilder();
                        // Fields from index 2 on are joined back with colons, so a key containing
                        // colons survives the split. The last colon is dropped, and ${replace}
                        // becomes the user's input; a command with no key fields adds the input.
                        for (int i = 2; i < command.length; i++) {
                            chipBuilder.append(command[i]);
                            chipBuilder.append(":");
                        }
                        // Example: for {FORKEY, Name, id ${replace}} with input 42, the builder
                        // holds "id ${replace}:", trimmed to "id ${replace}", which gives the key
                        // "id 42". For {FORKEY, Name} the key is just "42".
                        addKey(chipBuilder.length() == 0 ? input : chipBuilder
                                .toString()
                                .substring(0, chipBuilder.length() - 1)
                                .replace("${replace}", input));
                        cancel();
                        startCommand(commandLines, nextPosition);
                    }

                    @Override
                    public void onNeutrality(@NonNull String input) {
                        cancel();
                        startCommand(commandLines, nextPosition);
                    }
                };
                dialog.show();
                break;
        }
    }

    /**
     * Sends the EditedChip as the SAVE payload; storing the record is up to the receiver of
     * handler2Up.
     */
    private void saveRecord() {
        Message msg = new Message();
        msg.what = SAVE;
        msg.obj = editedChip;
        handler2Up.sendMessage(msg);
    }

    /**
     * Sends DELETE with no payload; the receiver decides what to remove.
     */
    final void deleteRecord() {
        Message msg = new Message();
        msg.what = DELETE;
        handler2Up.sendMessage(msg);
    }

}
