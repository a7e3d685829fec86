/*
 * Base for pages whose layout holds a toolbar: after view injection the toolbar becomes the
 * support ActionBar with an up arrow and no built-in title, and the other methods are helpers that
 * set the barTitle text and gravity, toggle the up arrow, swap fragments into a container and set
 * view visibility without null checks at the caller.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 带 toolbar 的页面基类：布局里有 toolbar（Toolbar）和其中的 barTitle（TextView）
 */
@EActivity
public abstract class ToolBarBaseActivity extends BaseActivity {

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected TextView barTitle;

    /**
     * toolbar 作为 ActionBar，显示返回键（点击由 BaseActivity.onOptionsItemSelected 处理），标题由 barTitle 显示
     */
    @AfterViews
    protected void setToolbar() {
        // Layouts with no toolbar view get no ActionBar setup here.
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so only barTitle shows text.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 不显示标题
     */
    public void setBarTitle() {
        setBarTitle("", Gravity.CENTER);
    }

    public void setBarTitle(String title, int gravity) {
        if (barTitle == null) return;
        barTitle.setText(title);
        // Gravity applies only when barTitle sits directly inside the Toolbar; otherwise only the
        // text changes.
        if (barTitle.getLayoutParams() instanceof Toolbar.LayoutParams) {
            Toolbar.LayoutParams params = (Toolbar.LayoutParams) barTitle.getLayoutParams();
            params.gravity = gravity;
            barTitle.setLayoutParams(params);
        }
    }

    public void setHomeButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    public void showFragment(int containerId, Fragment fragment, String tag) {
        // Replaces whatever is in the container without a back stack entry, so Back does not
        // return to the previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commit();
    }

    /**
     * 加入返回栈：返回键先退出该 fragment
     */
    public void showFragmentCanBackStack(int containerId, Fragment fragment, String tag) {
        // The tag also names the back stack entry.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void showView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
