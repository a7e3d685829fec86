/*
 * A PopupWindow that takes focus and closes on a touch outside it or on the back key.
 */
package cn.brilelix.partybuild.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 可获焦点、点外部关闭的 PopupWindow
 */
public class ViewPopupWindow extends PopupWindow {

    public ViewPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setFocusable(true);
        // Outside touches dismiss the window only after a background drawable is set, which the
        // constructor does last.
        setOutsideTouchable(true);
        setTouchable(true);
        // 有背景时点外部和返回键才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
