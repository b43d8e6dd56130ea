/*
 * Fills a dialog with one tappable row per StartEndTime and reports the row the user picks.
 * initDialog inflates the layout and wires cancel; showTimeDialog keeps the caller's type,
 * rebuilds the rows and shows the dialog; onClick closes it and, for a row, passes that type and
 * the row's StartEndTime to the listener.
 */
package cn.melvirio.smartswitch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.bean.StartEndTime;

import java.util.List;

/**
 * One line per given choice; choosing one closes the dialog and hands type and that StartEndTime
 * to the listener.
 */
public class StartEndTimeDialog extends BaseDialog {

    private TextView tv_dialog_cancel, tv_dialog_title;
    private LinearLayout ll_dialog_items;
    /**
     * Set by each showTimeDialog call and echoed back in onCallback, so one dialog can serve
     * several callers that tell their results apart by it.
     */
    private int type;

    public StartEndTimeDialog(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_start_end_time, null);
        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        ll_dialog_items = view.findViewById(R.id.ll_dialog_items);
        tv_dialog_cancel.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        // Runs for cancel and for every row, so any tap closes the dialog before the listener is
        // called.
        dismissDialog();
        // Only the choice lines carry a StartEndTime tag; cancel just closes.
        if (v.getTag() instanceof StartEndTime && onCallbackListener != null) {
            onCallbackListener.onCallback(type, v.getTag());
        }
    }

    public void showTimeDialog(int type, CharSequence title, List<StartEndTime> times) {
        this.type = type;
        tv_dialog_title.setText(title);
        // Removes the rows of the previous show; without this each show would add another copy of
        // the list. An empty list leaves only the title and cancel.
        ll_dialog_items.removeAllViews();
        // 14 dp in pixels for each row's top and bottom padding: at density 2.0 that is 28 px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (StartEndTime time : times) {
            TextView item = new TextView(context);
            item.setText(time.title);
            item.setTextSize(16);
            item.setTextColor(0xff333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            // onClick checks and hands on this tag, so it must be the StartEndTime itself.
            item.setTag(time);
            item.setOnClickListener(this);
            ll_dialog_items.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        showDialog();
    }
}
