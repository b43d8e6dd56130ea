package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * Base of the app's dialogs: the constructor stores its arguments and builds the dialog with
 * initDialog(context). Subclasses handle their buttons in onClick.
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Context context;
    public Dialog dialog;
    protected OnCallbackListener onCallbackListener;

    public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
        this.context = context;
        this.onCallbackListener = onCallbackListener;
        dialog = initDialog(context);
    }

    public abstract Dialog initDialog(Context context);

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog showing view across the bottom of the screen, without title, that lets the
     * keyboard come up and resizes for it.
     */
    public Dialog initBottomInputMethodDialog(View view, Context context) {
        Dialog bottomDialog = new Dialog(context);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(view);
        Window window = bottomDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return bottomDialog;
    }

    @Override
    public void onClick(View v) {
    }
}
