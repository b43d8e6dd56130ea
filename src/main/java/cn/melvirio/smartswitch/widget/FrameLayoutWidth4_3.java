/*
 * Forces the layout's width to three quarters of the screen width, whatever its parent allows, and
 * measures the height as usual.
 */
package cn.melvirio.smartswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout three quarters of the screen wide (the side menu).
 */
public class FrameLayoutWidth4_3 extends FrameLayout {

    public FrameLayoutWidth4_3(Context context) {
        super(context);
    }

    public FrameLayoutWidth4_3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutWidth4_3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Multiplying before dividing drops only the final fraction: a 1080 px wide screen gives
        // 810, and so does 1081. EXACTLY makes the children measure against this width instead of
        // widthMeasureSpec.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
