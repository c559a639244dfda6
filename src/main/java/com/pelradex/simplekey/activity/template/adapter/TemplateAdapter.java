/*
 * Shows each Template of a shared list as an editable page with a title field, a content field and
 * three command buttons, and writes edits back into that same list. Pressing save copies both
 * fields into the Template at that position, persists the whole list through TemplateManager, and
 * then shows a toast. The command buttons change only the content field. Two of them open dialogs
 * from TemplateActivity and append an ADDKEY or FORKEY line; the third removes the last line.
 * Typed changes reach the Template only when save is pressed.
 */
package com.pelradex.simplekey.activity.template.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.template.Template;
import com.pelradex.simplekey.activity.template.TemplateActivity;
import com.pelradex.simplekey.manager.TemplateManager;
import com.pelradex.simplekey.ui.componentBuilder.ToastBuilder;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference: save changes these Template objects in place and persists this list, so
     * the caller's list shows the edits too.
     */
    private List<Template> templateList;
    private ToastBuilder toast;
    private TemplateManager templateManager;

    public TemplateAdapter(Context context, ToastBuilder toast, List<Template> templateList) {
        this.context = context;
        this.templateList = templateList;
        this.toast = toast;
        templateManager = new TemplateManager();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_viewpager, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.titleView.setText(templateList.get(position).getTitle());
        holder.contentView.setText(templateList.get(position).getContent());
        // Until this runs, text typed into the fields stays only in the views. Saving writes out
        // the whole list, not just this item.
        holder.saveButton.setOnClickListener(v -> {
            Template template = templateList.get(position);
            template.setTitle(holder.titleView.getText().toString());
            template.setContent(holder.contentView.getText().toString());
            templateManager.saveTemplateList(templateList);
            toast.buildText(R.string.text_save_success)
                    .show();
        });
        holder.commandAddKey.setOnClickListener(v ->
                new TemplateActivity.AddKeyDialog(context) {
                    @Override
                    public void saveKey(String key) {
                        // Appends a line such as ADDKEY:abc for key abc, matching the ADDKEY case
                        // that EditFragment.startCommand handles.
                        holder.contentView.getText().append("ADDKEY:").append(key).append("\n");
                    }
                }.show()
        );
        holder.commandForKey.setOnClickListener(v ->
                new TemplateActivity.ForKeyDialog(context) {
                    @Override
                    public void saveCommand(String title, String key) {
                        // Appends a line such as FORKEY:Name:id ${replace}, which gives the title
                        // and key fields that EditFragment.startCommand reads from a FORKEY
                        // command.
                        holder.contentView.getText().append("FORKEY:").append(title).append(":").append(key).append("\n");
                    }
                }.show()
        );
        holder.commandDelete.setOnClickListener(v -> {
            Editable editable = holder.contentView.getText();
            if (editable.length() > 0) {
                // The last character is ignored when searching, so a trailing newline counts as
                // part of the last line. For example, with "A\nB\n", withoutLastChar is "A\nB" and
                // lastNewline is 1, so everything from index 2 is deleted, leaving "A\n". If there
                // is no earlier newline, the whole text is cleared.
                String withoutLastChar = editable.toString().substring(0, editable.length() - 1);
                int lastNewline = withoutLastChar.lastIndexOf("\n");
                if (lastNewline >= 0) {
                    editable.delete(lastNewline + 1, editable.length());
                } else {
                    editable.clear();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return templateList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private EditText titleView;
        EditText contentView;
        private Button saveButton;

        private Button commandAddKey;
        private Button commandForKey;
        private Button commandDelete;

        MyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_template_title);
            contentView = view.findViewById(R.id.item_template_content);
            saveButton = view.findViewById(R.id.item_template_button_save);

            commandAddKey = view.findViewById(R.id.template_command_addKey);
            commandForKey = view.findViewById(R.id.template_command_forKey);
            commandDelete = view.findViewById(R.id.template_command_delete);
        }

    }

}
