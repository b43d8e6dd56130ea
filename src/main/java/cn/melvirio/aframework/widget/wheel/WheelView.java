package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import cn.melvirio.aframework.widget.wheel.adapter.WheelAdapter;

/**
 * A wheel the user scrolls through the adapter's items (it wraps round), each shown with the
 * label after it. getCurrentItem() is the index of the item shown.
 */
public class WheelView extends FrameLayout {

    private final NumberPicker picker;
    private WheelAdapter adapter;
    private String label = "";

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        refresh();
    }

    /** Shows the item at index, kept within the adapter's range. */
    public void setCurrentItem(int index) {
        picker.setValue(Math.max(0, Math.min(index, picker.getMaxValue())));
    }

    public int getCurrentItem() {
        return picker.getValue();
    }

    private void refresh() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int current = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] items = new String[count];
            for (int i = 0; i < count; i++) {
                items[i] = adapter.getItem(i) + label;
            }
            picker.setDisplayedValues(items);
        }
        picker.setWrapSelectorWheel(true);
        setCurrentItem(current);
    }
}
