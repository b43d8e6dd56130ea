/*
 * Keeps a delete view in step with an EditText: visible while it holds text, gone when it is
 * empty, and clearing the text when tapped.
 */
package cn.melvirio.aframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the delete view while the EditText has text; tapping the delete view clears the text.
 */
public class EditTextDeleteWatcher implements TextWatcher {

    private final View deleteView;

    public EditTextDeleteWatcher(final EditText editText, View deleteView) {
        this.deleteView = deleteView;
        // Sets the starting state; later edits update it only after this watcher is added to the
        // EditText with addTextChangedListener, which the constructor does not do.
        deleteView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through afterTextChanged with length 0, which hides the
                // delete view when this watcher is registered.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
