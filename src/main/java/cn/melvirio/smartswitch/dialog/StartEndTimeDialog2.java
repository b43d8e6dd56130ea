/*
 * Bottom dialog for picking an hour and a minute on two wheels. showTimeDialog stores a type, sets
 * the title and moves the wheels to the given values, then shows the dialog. Both buttons go to
 * onClick, which reports the wheel positions with the type only on confirm and always dismisses.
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

public class StartEndTimeDialog2 extends BaseDialog {

    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1, mWheelView2;
    private int type;

    public StartEndTimeDialog2(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_start_end_time2, null);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = view.findViewById(R.id.tv_dialog_confirm);
        // Both buttons are handled in onClick below.
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        mWheelView1 = view.findViewById(R.id.mWheelView1);
        mWheelView2 = view.findViewById(R.id.mWheelView2);
        // Because both ranges start at 0, a wheel's item index equals its value: index 7 shows
        // "07" and is reported as 7.
        mWheelView1.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        mWheelView2.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm) {
            if (onCallbackListener != null) {
                // Reports type, hour and minute as item indexes, which equal the values.
                onCallbackListener.onCallback(type, mWheelView1.getCurrentItem(), mWheelView2.getCurrentItem());
            }
        }
        // Reached for cancel and confirm, so cancel closes the dialog without calling back.
        dismissDialog();
    }

    public void showTimeDialog(int type, CharSequence title, int hour, int minute) {
        this.type = type;
        tv_dialog_title.setText(title);
        // Expects an hour in 0-23 and a minute in 0-59 to match the wheel ranges.
        mWheelView1.setCurrentItem(hour);
        mWheelView2.setCurrentItem(minute);
        showDialog();
    }
}
