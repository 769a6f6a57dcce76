/*
 * Builds in code a vertical dialog with a title, a text field and a button; setOnClick wires the
 * button to close the dialog and pass the entered text to a callback.
 */
package com.caltebex.sns.ui.task.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtil {

    /**
     * A dialog asking for a line of text: a title, an input field and a confirm button.
     */
    public static class InputDialog extends Dialog {
        private final EditText etInput;
        private final Button btnCommit;

        public InputDialog(Context context, String title, String content) {
            super(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 48, 48, 48);
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            layout.addView(tvTitle);
            etInput = new EditText(context);
            // Ids from android.R let callers find these views with findViewById.
            etInput.setId(android.R.id.edit);
            // content prefills the field, so the user edits it rather than starting from empty.
            etInput.setText(content);
            layout.addView(etInput);
            btnCommit = new Button(context);
            btnCommit.setId(android.R.id.button1);
            btnCommit.setText("确定");
            layout.addView(btnCommit);
            setContentView(layout);
        }

        public void setHintText(String hint) {
            etInput.setHint(hint);
        }

        public void setOnClick(OnCommitResult onCommitResult) {
            // Dismisses first, then passes the field's text at that moment; before any setOnClick
            // the button does nothing, and a second call replaces the listener.
            btnCommit.setOnClickListener(v -> {
                dismiss();
                onCommitResult.onClick(etInput.getText().toString());
            });
        }

        public interface OnCommitResult {
            void onClick(String result);
        }
    }
}
