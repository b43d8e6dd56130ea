/*
 * Custom view that inflates seven weekday check boxes and converts between their checked state and
 * two encodings. One is a bit mask, passed to API.format10To16. The other is a slash-joined
 * display name. init must run first because every other method reads the boxes or weekList.
 */
package cn.melvirio.smartswitch.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.net.API;

import java.util.ArrayList;
import java.util.List;

public class WeekView extends FrameLayout {

    private CheckBox cb_week_01;
    private CheckBox cb_week_02;
    private CheckBox cb_week_03;
    private CheckBox cb_week_04;
    private CheckBox cb_week_05;
    private CheckBox cb_week_06;
    private CheckBox cb_week_07;
    /**
     * Holds the boxes in layout order, so index 0 is cb_week_01; setWeek and getWeekName rely on
     * this order.
     */
    private List<CheckBox> weekList;

    public WeekView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WeekView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_week_view, this);
        cb_week_01 = view.findViewById(R.id.cb_week_01);
        cb_week_02 = view.findViewById(R.id.cb_week_02);
        cb_week_03 = view.findViewById(R.id.cb_week_03);
        cb_week_04 = view.findViewById(R.id.cb_week_04);
        cb_week_05 = view.findViewById(R.id.cb_week_05);
        cb_week_06 = view.findViewById(R.id.cb_week_06);
        cb_week_07 = view.findViewById(R.id.cb_week_07);
        weekList = new ArrayList<>();
        weekList.add(cb_week_01);
        weekList.add(cb_week_02);
        weekList.add(cb_week_03);
        weekList.add(cb_week_04);
        weekList.add(cb_week_05);
        weekList.add(cb_week_06);
        weekList.add(cb_week_07);
    }

    public String getWeek() {
        int week = 0;
        for (int i = 0; i < weekList.size(); i++) {
            CheckBox checkBox = weekList.get(i);
            if (checkBox.isChecked()) {
                // The bit comes from the box's label, not its list position. Monday is bit 0 and
                // Sunday is bit 6. A label that matches no case adds nothing.
                switch (AtyUtils.getText(checkBox)) {
                    case "一": week++; break;
                    case "二": week += 2; break;
                    case "三": week += 4; break;
                    case "四": week += 8; break;
                    case "五": week += 16; break;
                    case "六": week += 32; break;
                    case "日": week += 64; break;
                }
            }
        }
        // Example: Monday and Wednesday checked gives 1 + 4 = 5 before conversion; nothing checked
        // gives 0.
        return API.format10To16(week);
    }

    public String getWeekName() {
        String week = "";
        for (int i = 0; i < weekList.size(); i++) {
            CheckBox checkBox = weekList.get(i);
            if (checkBox.isChecked()) {
                // Example: Monday and Friday checked builds "周一/周五/" before the trailing slash is
                // trimmed.
                week += ("周" + AtyUtils.getText(checkBox) + "/");
            }
        }
        // When no box is checked, the empty string is returned unchanged.
        if (!TextUtils.isEmpty(week) && week.endsWith("/")) {
            return week.substring(0, week.length() - 1);
        }
        return week;
    }

    public void setWeekName(String weekName) {
        // Null or empty input leaves every box as it was, rather than clearing them.
        if (TextUtils.isEmpty(weekName)) {
            return;
        }
        // Each box is set from whether its label character appears anywhere in the text. Boxes
        // whose day is absent are unchecked, so this also works on getWeekName output.
        cb_week_01.setChecked(weekName.contains("一"));
        cb_week_02.setChecked(weekName.contains("二"));
        cb_week_03.setChecked(weekName.contains("三"));
        cb_week_04.setChecked(weekName.contains("四"));
        cb_week_05.setChecked(weekName.contains("五"));
        cb_week_06.setChecked(weekName.contains("六"));
        cb_week_07.setChecked(weekName.contains("日"));
    }

    public void setWeek(int week) {
        // The day is 1-based: 1 checks the first box and 7 the last. Values outside 1..7 throw
        // IndexOutOfBoundsException. Boxes are only ever checked here, never cleared.
        weekList.get(week - 1).setChecked(true);
    }
}
