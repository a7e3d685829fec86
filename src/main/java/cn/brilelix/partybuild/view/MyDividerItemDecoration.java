/*
 * A RecyclerView decoration for linear lists. getItemOffsets reserves mSpace pixels after each
 * item, below it for vertical lists and to its right for horizontal ones, and onDraw fills that
 * gap with mPaint. Space and color are set through chainable setters; nothing here asks the list
 * to lay out again, so a change appears only on the next layout or redraw.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;

/**
 * 列表分隔线：间距（px）与颜色可设
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int mOrientation;
    /**
     * Defaults to 1px. The same value sets both the offset and the drawn rectangle, which keeps
     * them the same size.
     */
    private int mSpace = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyDividerItemDecoration(Context context, int orientation) {
        // Any value other than the two LinearLayoutManager orientations throws
        // IllegalArgumentException.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorEee));
    }

    public MyDividerItemDecoration setSpace(int space) {
        mSpace = space;
        return this;
    }

    public MyDividerItemDecoration setDividerColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, including the last.
            outRect.set(0, 0, 0, mSpace);
        } else {
            outRect.set(0, 0, mSpace, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Lines span the list's width inside its padding. Each starts at the child's bottom
            // plus its bottom margin, where the reserved gap begins; a child ending at 300 with
            // margin 0 and space 2 fills rows 300 to 302.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mSpace, mPaint);
            }
        } else {
            // The horizontal case mirrors the vertical one: vertical strips between the top and
            // bottom padding, just right of each child.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mSpace, bottom, mPaint);
            }
        }
    }
}
