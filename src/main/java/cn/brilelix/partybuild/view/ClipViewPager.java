/*
 * A ViewPager that, when the finger lifts, finds the child page under the touch by screen
 * coordinates and, if that page's Integer tag differs from the current item, selects that page.
 * The event then still goes through normal ViewPager handling.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两侧露出相邻页的 ViewPager：点中露出的页时切换到该页（页的 tag 为其下标）
 */
public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View view = viewOfClickOnScreen(ev);
            // Pages without an Integer tag are ignored, so each page view needs its position
            // stored as its tag.
            if (view != null && view.getTag() instanceof Integer) {
                int index = (Integer) view.getTag();
                if (getCurrentItem() != index) {
                    setCurrentItem(index);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View viewOfClickOnScreen(MotionEvent ev) {
        int[] location = new int[2];
        int[] self = new int[2];
        getLocationOnScreen(self);
        float x = ev.getRawX();
        float y = ev.getRawY();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.getLocationOnScreen(location);
            int minX = location[0];
            int maxX = location[0] + v.getWidth();
            // The vertical bounds come from the pager rather than the child, and the strict
            // comparisons mean a touch exactly on an edge matches no child.
            int minY = self[1];
            int maxY = self[1] + getHeight();
            if (x > minX && x < maxX && y > minY && y < maxY) {
                return v;
            }
        }
        return null;
    }
}
