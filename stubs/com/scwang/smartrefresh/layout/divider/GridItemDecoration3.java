/*
 * Stand-in for the SmartRefreshLayout add-on's GridItemDecoration3: divider lines right of and
 * below each cell of a GridLayoutManager list, in one colour and thickness.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration3 extends RecyclerView.ItemDecoration {

    private final Context context;
    private final RecyclerView.Adapter adapter;
    private final boolean includeEdge;
    private final Paint paint = new Paint();
    private int height = 1;

    /**
     * includeEdge false leaves out the lines at the grid's right edge and below its last row.
     */
    public GridItemDecoration3(Context context, RecyclerView.Adapter adapter, boolean includeEdge) {
        this.context = context;
        this.adapter = adapter;
        this.includeEdge = includeEdge;
    }

    public void setDecorationColorRes(int colorRes) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /** Thickness in dp, at least one pixel. */
    public void setDecorationHeight(float dp) {
        height = Math.max(1, Math.round(dp * context.getResources().getDisplayMetrics().density));
    }

    /** [right, bottom] line thickness for the cell at position. */
    private int[] lines(RecyclerView parent, int position) {
        int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int lastRow = (adapter.getItemCount() - 1) / span;
        boolean right = includeEdge || position % span < span - 1;
        boolean bottom = includeEdge || position / span < lastRow;
        return new int[]{right ? height : 0, bottom ? height : 0};
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int[] lines = lines(parent, position);
        outRect.set(0, 0, lines[0], lines[1]);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int[] lines = lines(parent, position);
            if (lines[0] > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + lines[0], child.getBottom() + lines[1], paint);
            }
            if (lines[1] > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lines[1], paint);
            }
        }
    }
}
