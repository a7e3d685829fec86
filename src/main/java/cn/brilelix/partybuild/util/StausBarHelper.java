/*
 * Sets the status bar of the given activity to colorPrimaryDark; setStausBar does nothing below
 * Lollipop.
 */
package cn.brilelix.partybuild.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import cn.brilelix.partybuild.R;

/**
 * 状态栏颜色
 */
public class StausBarHelper {
    private Activity mActivity;

    public StausBarHelper(Activity activity) {
        mActivity = activity;
    }

    public void setStausBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            // setStatusBarColor takes effect only when the translucent flag is cleared and the
            // window draws system bar backgrounds, so both flags are set before the color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.colorPrimaryDark));
        }
    }
}
