/*
 * Bottom dialog for picking hours, minutes and seconds on three labelled wheels. The wheels get
 * their values only in initAdapter, so call it before showTimeDialog. showTimeDialog stores a
 * type, sets the title and wheel positions, and shows the dialog. onClick reports the three
 * positions with the type on confirm only, and dismisses on either button.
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

public class StartEndTimeDialog3 extends BaseDialog {

    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1, mWheelView2, mWheelView3;
    private int type;

    public StartEndTimeDialog3(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_start_end_time3, null);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_confirm = view.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        mWheelView1 = view.findViewById(R.id.mWheelView1);
        mWheelView2 = view.findViewById(R.id.mWheelView2);
        mWheelView3 = view.findViewById(R.id.mWheelView3);
        mWheelView1.setLabel("小时");
        mWheelView2.setLabel("分钟");
        mWheelView3.setLabel("秒");
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * The hour range is inclusive and starts at 0, so hourCount 12 gives 13 items, 00 to 12. The
     * minute and second wheels always run from 00 to 59. Each item index equals its value.
     */
    public void initAdapter(int hourCount) {
        mWheelView1.setAdapter(new NumericWheelAdapter(0, hourCount, "%02d"));
        mWheelView2.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mWheelView3.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm) {
            if (onCallbackListener != null) {
                // Sends type, hours, minutes and seconds as item indexes.
                onCallbackListener.onCallback(type, mWheelView1.getCurrentItem(), mWheelView2.getCurrentItem(), mWheelView3.getCurrentItem());
            }
        }
        // Runs for cancel as well, so cancel closes the dialog without calling back.
        dismissDialog();
    }

    public void showTimeDialog(int type, CharSequence title, int hour, int minute, int second) {
        this.type = type;
        tv_dialog_title.setText(title);
        mWheelView1.setCurrentItem(hour);
        mWheelView2.setCurrentItem(minute);
        mWheelView3.setCurrentItem(second);
        showDialog();
    }
}
