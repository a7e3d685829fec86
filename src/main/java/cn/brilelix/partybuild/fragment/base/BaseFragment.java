/*
 * Base for the app's fragments, forwarding navigation, toasts and progress dialogs to the hosting
 * activity. Each helper casts the activity to BaseActivity, so a fragment must sit in a
 * BaseActivity or the cast throws ClassCastException. isDestroy marks the span between onCreate
 * and onDestroy so code that runs after a background task can skip UI work once the fragment is
 * gone.
 */
package cn.brilelix.partybuild.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * fragment 基类：页面跳转、提示、进度框交给所在的 BaseActivity
 */
@EFragment
public abstract class BaseFragment extends Fragment {

    /**
     * Set false in onCreate and true in onDestroy; read by UI-thread callbacks that may arrive
     * after the fragment has been destroyed.
     */
    protected boolean isDestroy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    /**
     * 加载失败提示（页面已关闭则不提示）
     */
    @UiThread
    protected void loadError() {
        // Returns early when the fragment is destroyed or detached, so no toast or dialog call
        // reaches a missing activity.
        if (isDestroy || getActivity() == null) return;
        dismissProgressDialog(getActivity());
        showToastInUI(getActivity(), R.string.serverdata_error);
    }

    /**
     * Unlike the toast and dismiss helpers, the openActivity and showProgressDialog helpers do not
     * check for null, so the activity passed in must be attached.
     */
    public void openActivity(Class<?> pClass, Activity activity) {
        ((BaseActivity) activity).openActivity(pClass);
    }

    public void openActivity(Class<?> pClass, Activity activity, Map<String, Object> map) {
        ((BaseActivity) activity).openActivity(pClass, map);
    }

    public void openActivity(Class<?> pClass, Activity activity, String pKey, Object pValue) {
        ((BaseActivity) activity).openActivity(pClass, pKey, pValue);
    }

    /**
     * A null activity is skipped without any message.
     */
    public void showToastInUI(Activity activity, Object object) {
        if (activity != null) {
            ((BaseActivity) activity).showToastInUI(object);
        }
    }

    public void showProgressDialog(Activity activity, int pTitleResID, int pMessageResID) {
        ((BaseActivity) activity).showProgressDialog(pTitleResID, pMessageResID);
    }

    public void dismissProgressDialog(Activity activity) {
        if (activity != null) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
    }
}
