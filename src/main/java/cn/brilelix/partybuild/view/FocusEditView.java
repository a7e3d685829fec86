/*
 * An EditText that shows a clear icon at its right end only while it has focus and holds text.
 * onFocusChange and onTextChanged both update the icon through setClearIconVisible, and hasFocus
 * is cached from the focus callback so text set without focus does not show it. onTouchEvent
 * clears the text when a finger lifts over the icon.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 获得焦点且有内容时右侧显示清除按钮，点击清空
 */
public class FocusEditView extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;
    /**
     * Mirrors the last value passed to onFocusChange.
     */
    private boolean hasFocus;

    public FocusEditView(Context context) {
        super(context);
        init();
    }

    public FocusEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // The icon is 1.2 times the text size, e.g. 40px text gives a 48px square; bounds must
            // be set because setCompoundDrawables uses them as they are.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
        // The view registers itself as its own focus listener, so another setOnFocusChangeListener
        // call would replace it and stop the icon updates.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while a right drawable is present, that is, while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone is the strip between the right edge of the text area and the right
            // padding, where the right compound drawable is drawn.
            boolean touchClear = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchClear) {
                // setText triggers onTextChanged, which hides the icon once the text is empty.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
