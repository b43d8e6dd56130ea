package cn.melvirio.aframework.widget.wheel.adapter;

import java.util.Locale;

/**
 * The whole numbers from min to max (both included), each shown with format, e.g. "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int min, max;
    private final String format;

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return String.format(Locale.US, format, min + index);
    }
}
