/*
 * Builds one reusable hint dialog in code: a bold centred title, a content text and a row of two
 * equal-width buttons, in a window without a title. Each showHintDialog call goes through show,
 * which fills the texts, hides the cancel button when its label is null, keeps the listener and
 * shows the dialog if it is not already up. A tap on either button dismisses the dialog before
 * calling the listener, which gets the callback that matches the button tapped and the interface
 * it implements.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;

/**
 * Hint dialog with a title, a content text and one or two buttons. A button tap closes the
 * dialog and then tells the listener.
 */
public class DefaultHintDialog implements View.OnClickListener {

    public Dialog dialog;
    private final TextView tvTitle, tvContent;
    private final Button btnCancel, btnConfirm;
    private ConfirmHintDialogListener listener;

    public DefaultHintDialog(Context context) {
        // 16dp in pixels, e.g. 32 at density 2; the bottom edge gets half of that, 16.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(Gravity.CENTER);
        root.addView(tvTitle);
        tvContent = new TextView(context);
        tvContent.setTextSize(16);
        tvContent.setPadding(0, pad, 0, pad);
        tvContent.setGravity(Gravity.CENTER);
        root.addView(tvContent);
        LinearLayout buttons = new LinearLayout(context);
        btnCancel = new Button(context);
        btnConfirm = new Button(context);
        // Width 0 with weight 1 splits the row equally between the two buttons; when cancel is
        // GONE, confirm takes the whole row.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(btnConfirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    /** One button. */
    public void showHintDialog1(CharSequence button, CharSequence title, CharSequence content,
                                ConfirmHintDialogListener listener) {
        show(null, button, title, content, listener);
    }

    /** Cancel and confirm buttons; the listener hears which one is tapped. */
    public void showHintDialog2(CharSequence cancel, CharSequence confirm, CharSequence title,
                                CharSequence content, DefaultHintDialogListener listener) {
        show(cancel, confirm, title, content, listener);
    }

    /** 取消 and 确定 under the title 提示; only 确定 reaches the listener. */
    public void showHintDialog2(CharSequence content, ConfirmHintDialogListener listener) {
        show("取消", "确定", "提示", content, listener);
    }

    private void show(CharSequence cancel, CharSequence confirm, CharSequence title,
                      CharSequence content, ConfirmHintDialogListener listener) {
        // Each call replaces the previous listener, so a tap answers only the latest show.
        this.listener = listener;
        tvTitle.setText(title);
        tvContent.setText(content);
        btnCancel.setText(cancel);
        // A null cancel label, as showHintDialog1 passes, hides the button so only confirm is
        // left.
        btnCancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        btnConfirm.setText(confirm);
        // A call while the dialog is already showing just updates the texts and the listener in
        // place.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets the listener show this dialog again from inside its callback.
        dialog.dismiss();
        // A cancel tap reaches the listener only when it also implements
        // DefaultHintDialogListener; for a plain ConfirmHintDialogListener it just closes the
        // dialog.
        if (v == btnConfirm && listener != null) {
            listener.clickConfirmButton();
        } else if (v == btnCancel && listener instanceof DefaultHintDialogListener) {
            ((DefaultHintDialogListener) listener).clickCancelButton();
        }
    }
}
