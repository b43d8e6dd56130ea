/*
 * Bottom password dialog that reports the entered password to its callback listener.
 * showInputPwdDialog stores the caller's type, shows the dialog and forces focus into the grid
 * input. When the grid reports a finished entry and a listener is set, the password is saved under
 * DEVICE_PWD, passed to the listener with the stored type, and the input is cleared before
 * dismissing. With no listener, finishing the input does nothing and the dialog stays open.
 */
package cn.melvirio.smartswitch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.constant.Constant;

public class InputPwdDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

    private GridPasswordView mGridPasswordView;
    /**
     * Caller-chosen code that is handed back unchanged with the password.
     */
    private int type;

    public InputPwdDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_input_pwd, null);
        mGridPasswordView = view.findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        dialog = initBottomInputMethodDialog(view, context);
        dialog.setCancelable(false);// 不允许点击空白处取消dialog
        return dialog;
    }

    public void showInputPwdDialog(int type) {
        this.type = type;
        showDialog();
        mGridPasswordView.setForceInputViewGetFocus();
        mGridPasswordView.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 300L);
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        if (onCallbackListener != null) {
            // The password is stored before the callback runs.
            SpUtils.putData(context, Constant.DEVICE_PWD, psw);
            onCallbackListener.onCallback(type, psw);
            // Clearing here means the next showInputPwdDialog starts with an empty grid.
            mGridPasswordView.clearPassword();
            dismissDialog();
        }
    }
}
