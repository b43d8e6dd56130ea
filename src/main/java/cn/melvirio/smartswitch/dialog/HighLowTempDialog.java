/*
 * Bottom dialog with one wheel of whole degrees from MIN to MAX, labelled ℃. showTimeDialog stores
 * the request type, sets the title and turns the wheel to the given degrees; confirm passes that
 * type and MIN plus the wheel index to the listener, and either button closes the dialog.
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
 * Whole-degree picker from MIN to MAX ℃ (sent as degrees + 21 in one byte); confirm hands type and
 * the degrees shown to the listener.
 */
public class HighLowTempDialog extends BaseDialog {

    /**
     * The wheel holds MAX - MIN + 1 = 120 values, index 0 to 119.
     */
    private static final int MIN = -20, MAX = 99;

    /**
     * Set inside initDialog during the BaseDialog constructor; having no initializers, they keep
     * those values once the subclass's own fields are initialized.
     */
    private TextView tv_dialog_cancel, tv_dialog_title, tv_dialog_confirm;
    private WheelView mWheelView1;
    private int type;

    public HighLowTempDialog(Context context, OnCallbackListener listener) {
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
        mWheelView1.setAdapter(new NumericWheelAdapter(MIN, MAX, "%d"));
        mWheelView1.setLabel("℃");
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm) {
            if (onCallbackListener != null) {
                // The index counts from MIN, e.g. index 0 is -20℃.
                onCallbackListener.onCallback(type, MIN + mWheelView1.getCurrentItem());
            }
        }
        // Cancel reaches only this line, so it closes the dialog without a callback.
        dismissDialog();
    }

    /**
     * degrees outside MIN..MAX show the nearest end of the wheel.
     */
    public void showTimeDialog(int type, CharSequence title, int degrees) {
        this.type = type;
        tv_dialog_title.setText(title);
        // Turns degrees into an index, e.g. 25 gives 45; 150 gives 170, which setCurrentItem
        // clamps to 119, i.e. 99℃.
        mWheelView1.setCurrentItem(degrees - MIN);
        showDialog();
    }
}
