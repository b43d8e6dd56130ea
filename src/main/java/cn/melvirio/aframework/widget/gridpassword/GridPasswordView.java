/*
 * Builds a 6-digit password field in code from a number-only EditText and a row of 6 bordered
 * cells stacked over it. The input's text is transparent and its cursor hidden, so only the cells
 * show what was typed; a tap on the row moves focus to the input and opens the keyboard. A
 * TextWatcher on the input redraws the cells after each change and then reports the whole text to
 * the listener, if one is set.
 */
package cn.melvirio.aframework.widget.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of 6 password cells over a hidden number input. What is typed into the input shows as
 * dots in the cells and reaches the listener; onInputFinish comes once all 6 are typed.
 */
public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int LENGTH = 6;
    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the input at LENGTH characters, so the text passed on never exceeds 6.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setBackground(null);
        // Input and row have the same height and both sit at the top-left, so the row, added
        // later, covers the input exactly.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            // A new drawable for each cell: white fill with a 1px gray border.
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cells[i] = new TextView(context);
            cells[i].setBackground(border);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, height, 1f));
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setForceInputViewGetFocus();
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Fills the first psw.length() cells, e.g. "123" puts dots in cells 0 to 2 and
                    // empties cells 3 to 5, so deletions clear cells too.
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Fires each time the text reaches 6 characters, including after a digit is
                    // deleted and typed again.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Focuses the input and brings up the keyboard. */
    public void setForceInputViewGetFocus() {
        // A view that is not focusable cannot take focus, so these calls come before requestFocus.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearPassword() {
        // Goes through the watcher like typing does, so the cells empty and the listener gets
        // onTextChanged with "".
        input.setText("");
    }
}
