/*
 * Shows a single number wheel of seconds and returns the chosen value on confirm. showTimeDialog
 * stores the caller's type and turns the wheel to the given seconds before showing; onClick
 * reports the type and the wheel's current index for confirm only, and closes the dialog for
 * either button.
 */
package cn.melvirio.smartswitch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.NumericWheelAdapter;
import cn.melvirio.smartswitch.R;

/**
 * Seconds picker (0-255, a ring time is sent as one byte); confirm hands type and seconds to the
 * listener.
 */
public class StartEndTimeDialog1 extends BaseDialog {

    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1;
    /**
     * Echoed back in onCallback so the caller can tell which request the seconds answer.
     */
    private int type;

    public StartEndTimeDialog1(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_start_end_time1, null);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = view.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        mWheelView1 = view.findViewById(R.id.mWheelView1);
        // The range starts at 0, so the wheel index equals the seconds shown.
        mWheelView1.setAdapter(new NumericWheelAdapter(0, 255, "%02d"));
        mWheelView1.setLabel("秒");
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm) {
            if (onCallbackListener != null) {
                onCallbackListener.onCallback(type, mWheelView1.getCurrentItem());
            }
        }
        // Reached for both buttons; on confirm it runs after the callback, so the listener is
        // called while the dialog is still showing.
        dismissDialog();
    }

    /**
     * seconds must be 0-255.
     */
    public void showTimeDialog(int type, CharSequence title, int seconds) {
        this.type = type;
        tv_dialog_title.setText(title);
        // The value is used as a wheel index, so 30 selects the row showing 30.
        mWheelView1.setCurrentItem(seconds);
        showDialog();
    }
}
