/*
 * Creates or edits one timer-plus-loop entry on the connected switch. initIntent reads the slot
 * index and any existing TimingLoopData, and initData seeds the time fields from that data or from
 * the clock. Tapping a field opens a picker, and its result returns through onCallback under types
 * 1 to 4. addData builds four hex commands but sends only the first. notifyCallback then chains
 * the rest, using each reply's prefix and fourth element to pick the next write, and after the
 * last reply it posts DataEvent 7 (new) or 8 (edit) and closes.
 */
package cn.melvirio.smartswitch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.bean.TimingLoopData;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog2;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog3;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.widget.WeekView;

import java.util.Calendar;

import zm.bus.event.BusProvider;

/**
 * Receives picker results as the dialogs' OnCallbackListener and device replies through
 * notifyCallback, so the two paths share the index fields and the hex strings below.
 */
public class AddTimingLoopActivity extends BaseActivity implements OnCallbackListener {

    private WeekView mWeekView;

    private TextView tv_start_time1, tv_end_time1, tv_start_time2, tv_end_time2, tv_add;

    private int index; // 上个页面设置使用第几个定时循环设置的
    private TimingLoopData data; // 编辑定时循环使用的展示数据

    private String id; // 定时循环编号
    private int index1, index2, index3, index4, // 定时开启、关闭时间的时和分
            index5, index6, index7, index8, index9, index10; // 循环开、关时长的时、分、秒
    /**
     * Loop on and off durations as colon-joined hour:minute:second, which addData splits; set only
     * from existing data in initData or from picker types 3 and 4, while the labels show unit text
     * instead.
     */
    private String StartTimeLoop, EndTimeLoop;

    /**
     * The four commands built by addData; they are kept so notifyCallback can send each later one
     * when the previous reply arrives.
     */
    private String hexStringStart1;
    private String hexStringEnd1;
    private String hexStringStart2;
    private String hexStringEnd2;

    @Override
    public void initIntent(Intent intent) {
        // Falls back to slot 0 when the extra is missing; in add mode it becomes the entry id.
        index = intent.getIntExtra("index", 0);
        // A null value here means add mode, which decides the title, the id source and the event
        // type posted on success.
        data = (TimingLoopData) intent.getSerializableExtra("data");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle(data == null ? "添加定时+循环时间" : "编辑定时+循环时间").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_timing_loop);
    }

    @Override
    public void initView() {
        super.initView();
        mWeekView = findViewById(R.id.mWeekView);
        tv_start_time1 = findViewById(R.id.tv_start_time1);
        tv_end_time1 = findViewById(R.id.tv_end_time1);
        tv_start_time2 = findViewById(R.id.tv_start_time2);
        tv_end_time2 = findViewById(R.id.tv_end_time2);
        tv_add = findViewById(R.id.tv_add);

        // Both timing fields share one listener and both loop fields another, because they use
        // different picker dialogs.
        tv_start_time1.setOnClickListener(timingListener);
        tv_end_time1.setOnClickListener(timingListener);
        tv_start_time2.setOnClickListener(loopListener);
        tv_end_time2.setOnClickListener(loopListener);
        tv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addData();
            }
        });
    }

    @Override
    public void initData() {
        if (data != null) {
            id = data.Id;
            mWeekView.setWeekName(data.WeekName);
            tv_start_time1.setText(data.StartTimeTiming);
            tv_end_time1.setText(data.EndTimeTiming);
            // Timing labels are "hour:minute", so "08:30" gives index1 = 8 and index2 = 30, which
            // become the picker's starting values.
            String[] s1 = AtyUtils.getText(tv_start_time1).split(":");
            String[] s2 = AtyUtils.getText(tv_end_time1).split(":");

            index1 = Integer.parseInt(s1[0]);
            index2 = Integer.parseInt(s1[1]);
            index3 = Integer.parseInt(s2[0]);
            index4 = Integer.parseInt(s2[1]);

            tv_start_time2.setText(data.StartTimeStrLoop);
            tv_end_time2.setText(data.EndTimeStrLoop);
            StartTimeLoop = data.StartTimeLoop;
            EndTimeLoop = data.EndTimeLoop;
            // Loop strings have three parts, so "01:00:30" gives 1, 0, 30 for the hour, minute and
            // second pickers.
            String[] s3 = StartTimeLoop.split(":");
            String[] s4 = EndTimeLoop.split(":");

            index5 = Integer.parseInt(s3[0]);
            index6 = Integer.parseInt(s3[1]);
            index7 = Integer.parseInt(s3[2]);
            index8 = Integer.parseInt(s4[0]);
            index9 = Integer.parseInt(s4[1]);
            index10 = Integer.parseInt(s4[2]);
        } else {
            // A new entry takes its id from the slot index, formatted with the same formatInt
            // helper used for the time labels.
            id = AtyUtils.formatInt(index);
            mWeekView.setWeek(1);
            // Both start and end pickers open at the current hour and minute; the loop indices
            // keep their default 0.
            Calendar c = Calendar.getInstance();
            index1 = c.get(Calendar.HOUR_OF_DAY);
            index2 = c.get(Calendar.MINUTE);
            index3 = c.get(Calendar.HOUR_OF_DAY);
            index4 = c.get(Calendar.MINUTE);
        }
    }

    private View.OnClickListener timingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Created on first tap and reused, so later taps keep the same dialog instance.
            if (dialogTime1 == null) {
                dialogTime1 = new StartEndTimeDialog2(mActivity, AddTimingLoopActivity.this);
            }
            switch (v.getId()) {
                case R.id.tv_start_time1:
                    // The first argument is the type echoed back to onCallback; the two ints are
                    // the values the picker opens at.
                    dialogTime1.showTimeDialog(1, "定时开启时间", index1, index2);
                    break;
                case R.id.tv_end_time1:
                    dialogTime1.showTimeDialog(2, "定时关闭时间", index3, index4);
                    break;
            }
        }
    };
    private StartEndTimeDialog2 dialogTime1;

    private View.OnClickListener loopListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (dialogTime2 == null) {
                dialogTime2 = new StartEndTimeDialog3(mActivity, AddTimingLoopActivity.this);
                // Configured with initAdapter(23) only once, when the dialog is first created.
                dialogTime2.initAdapter(23);
            }
            switch (v.getId()) {
                case R.id.tv_start_time2:
                    // Types 3 and 4 carry three values (hour, minute, second), unlike the
                    // two-value timing types.
                    dialogTime2.showTimeDialog(3, "循环开时长", index5, index6, index7);
                    break;
                case R.id.tv_end_time2:
                    dialogTime2.showTimeDialog(4, "循环关时长", index8, index9, index10);
                    break;
            }
        }
    };
    private StartEndTimeDialog3 dialogTime2;

    @Override
    public void onCallback(int type, Object... values) {
        if (type == 1) {
            index1 = (int) values[0];
            index2 = (int) values[1];
            // Stores the picked numbers so the picker reopens at them, and writes "hour:minute" so
            // addData and initData can split on ':'.
            tv_start_time1.setText(AtyUtils.formatInt(index1) + ":" + AtyUtils.formatInt(index2));
        } else if (type == 2) {
            index3 = (int) values[0];
            index4 = (int) values[1];
            tv_end_time1.setText(AtyUtils.formatInt(index3) + ":" + AtyUtils.formatInt(index4));
        } else if (type == 3) {
            index5 = (int) values[0];
            index6 = (int) values[1];
            index7 = (int) values[2];
            // Keeps the colon form for the command while the label shows hours, minutes and
            // seconds with unit words.
            StartTimeLoop = AtyUtils.formatInt(index5) + ":" + AtyUtils.formatInt(index6) + ":" + AtyUtils.formatInt(index7);
            tv_start_time2.setText(AtyUtils.formatInt(index5) + "小时" + AtyUtils.formatInt(index6) + "分钟" + AtyUtils.formatInt(index7) + "秒");
        } else if (type == 4) {
            index8 = (int) values[0];
            index9 = (int) values[1];
            index10 = (int) values[2];
            EndTimeLoop = AtyUtils.formatInt(index8) + ":" + AtyUtils.formatInt(index9) + ":" + AtyUtils.formatInt(index10);
            tv_end_time2.setText(AtyUtils.formatInt(index8) + "小时" + AtyUtils.formatInt(index9) + "分钟" + AtyUtils.formatInt(index10) + "秒");
        }
    }

    private void addData() {
        // Checks the four labels in on-screen order; only the first empty one is reported, and
        // nothing is sent.
        if (AtyUtils.isTextEmpty(tv_start_time1)) {
            AtyUtils.showShort(mActivity, "请选择定时开启时间", false);
            return;
        }
        if (AtyUtils.isTextEmpty(tv_end_time1)) {
            AtyUtils.showShort(mActivity, "请选择定时关闭时间", false);
            return;
        }

        if (AtyUtils.isTextEmpty(tv_start_time2)) {
            AtyUtils.showShort(mActivity, "请选择循环开时长", false);
            return;
        }
        if (AtyUtils.isTextEmpty(tv_end_time2)) {
            AtyUtils.showShort(mActivity, "请选择循环关时长", false);
            return;
        }
        // Timing hours and minutes are re-read from the labels, not from the index fields.
        String[] s1 = AtyUtils.getText(tv_start_time1).split(":");
        String[] s2 = AtyUtils.getText(tv_end_time1).split(":");

        // Layout: "4803", hex id, "01" for start or "02" for end, the week value, hex hour, hex
        // minute, then "fe".
        hexStringStart1 = "4803" + API.format10To16(id) + "01" + mWeekView.getWeek()
                + API.format10To16(s1[0]) + API.format10To16(s1[1]) + "fe";
        hexStringEnd1 = "4803" + API.format10To16(id) + "02" + mWeekView.getWeek()
                + API.format10To16(s2[0]) + API.format10To16(s2[1]) + "fe";

        String[] s3 = StartTimeLoop.split(":");
        String[] s4 = EndTimeLoop.split(":");

        // Loop commands use "4804" and carry hour, minute and second in hex but no week value.
        hexStringStart2 = "4804" + API.format10To16(id) + "01" + API.format10To16(s3[0]) + API.format10To16(s3[1]) + API.format10To16(s3[2]) + "fe";
        hexStringEnd2 = "4804" + API.format10To16(id) + "02" + API.format10To16(s4[0]) + API.format10To16(s4[1]) + API.format10To16(s4[2]) + "fe";
        // Only the first command goes out here; the loading dialog stays until the last reply in
        // notifyCallback.
        showLoading("正在保存...");
        writeData(hexStringStart1);
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        // The base handling runs first; this screen then reacts only to timing and loop
        // acknowledgements.
        super.notifyCallback(hexString, hexArray);
        AtyUtils.i("添加定时循环信息", hexString);
        if (TextUtils.isEmpty(hexString)) return;
        // A "48 b3" reply acknowledges a timing command; its fourth element, "01" or "02", tells
        // which one, so start leads to timing end, then to loop start.
        if (hexString.startsWith("48 b3")) {
            if (TextUtils.equals(hexArray[3], "01"))
                writeData(hexStringEnd1);
            if (TextUtils.equals(hexArray[3], "02"))
                writeData(hexStringStart2);
        }
        // A "48 b4" reply acknowledges a loop command; after loop end ("02") the whole sequence of
        // four writes is done.
        if (hexString.startsWith("48 b4")) {
            if (TextUtils.equals(hexArray[3], "01"))
                writeData(hexStringEnd2);
            if (TextUtils.equals(hexArray[3], "02")) {
                dismissLoading();
                // Event 7 reports a new entry and 8 an edited one.
                BusProvider.getInstance().post(new DataEvent(this.data == null ? 7 : 8));
                finish();
            }
        }
    }

}
