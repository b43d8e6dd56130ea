package cn.melvirio.aframework.widget.wheel.adapter;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
