/*
 * Base for the app's activities. In onCreate it registers the instance with ActivitysManager,
 * styles the status bar and builds a Retrofit client; onDestroy unregisters it and dismisses any
 * progress dialog. Helpers start activities with extras taken from a map, ignore double clicks and
 * show toasts through App. Every request sent through mRetrofit passes an interceptor that adds
 * the stored cookie and the XMLHttpRequest header. When a response reports an expired session, it
 * opens login for result, and returning with request code 100 calls refreshData for subclasses to
 * reload.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivityBase;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.application.App;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.NetInfo;
import cn.brilelix.partybuild.util.Prefs_;
import cn.brilelix.partybuild.util.StausBarHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * openActivity、openActivityForResult 可以传 intent.extra 的参数
 */
@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set true in onDestroy and false again in onResume. UI-thread callbacks such as loadError
     * check it so they do not touch a destroyed activity.
     */
    protected boolean isDestroy;
    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click is
     * always accepted.
     */
    private long mLastClickTime;

    /**
     * Holds the dialog from the latest showProgressDialog call, and dismissProgressDialog acts on
     * that one only.
     */
    private ProgressDialog mProgressDialog;

    /**
     * When this extra is non-null, back opens MainActivity and finishes instead of returning to
     * the previous screen.
     */
    @Extra
    public String pushTargetType;

    /**
     * Built in onCreate by initRetrofit, and getRetrofit rebuilds it if it is null.
     */
    protected retrofit2.Retrofit mRetrofit;

    @Pref
    protected Prefs_ myPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivitysManager.getActivitysManager().addActivity(this);
        new StausBarHelper(this).setStausBar();

        initRetrofit();

    }


    /**
     * Each map value is put as an extra by its runtime type, tested in order: String, Long,
     * Integer, Boolean, Float, Serializable, Parcelable, ArrayList. An ArrayList is Serializable,
     * so the Serializable branch takes it. A value that is both Serializable and Parcelable is put
     * as Serializable. Null values and any other types are dropped without error.
     */
    public void openActivity(Class<?> pClass, Map<String, Object> map) {
        Intent _Intent = new Intent();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String)
                _Intent.putExtra(entry.getKey(), (String) entry.getValue());
            else if (entry.getValue() instanceof Long)
                _Intent.putExtra(entry.getKey(), (long) entry.getValue());
            else if (entry.getValue() instanceof Integer)
                _Intent.putExtra(entry.getKey(), (int) entry.getValue());
            else if (entry.getValue() instanceof Boolean)
                _Intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
            else if (entry.getValue() instanceof Float)
                _Intent.putExtra(entry.getKey(), (float) entry.getValue());
            else if (entry.getValue() instanceof Serializable)
                _Intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            else if (entry.getValue() instanceof Parcelable)
                _Intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
            else if (entry.getValue() instanceof ArrayList)
                _Intent.putExtra(entry.getKey(), (ArrayList) entry.getValue());
        }
        _Intent.setClass(this, pClass);
        startActivity(_Intent);
    }

    /**
     * Builds a one-entry map for the map overload, so the same type rules apply.
     */
    public void openActivity(Class<?> pClass, String pKey, Object pValue) {
        Map<String, Object> map = new HashMap<>();
        map.put(pKey, pValue);
        openActivity(pClass, map);
    }

    public void openActivity(Class<?> pClass) {
        Intent _Intent = new Intent();
        _Intent.setClass(this, pClass);
        startActivity(_Intent);
    }

    public void openActivityForResult(Class<?> pClass, int requestCode) {
        Intent _Intent = new Intent();
        _Intent.setClass(this, pClass);
        startActivityForResult(_Intent, requestCode);
    }

    public void openActivityForResult(Class<?> pClass, int requestCode, String pKey, Object pValue) {
        Map<String, Object> map = new HashMap<>();
        map.put(pKey, pValue);
        openActivityForResult(pClass, requestCode, map);
    }

    /**
     * Uses the same type dispatch as openActivity with a map. The result comes back to
     * onActivityResult with this requestCode.
     */
    public void openActivityForResult(Class<?> pClass, int requestCode, Map<String, Object> map) {
        Intent _Intent = new Intent();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof String)
                _Intent.putExtra(entry.getKey(), (String) entry.getValue());
            else if (entry.getValue() instanceof Long)
                _Intent.putExtra(entry.getKey(), (long) entry.getValue());
            else if (entry.getValue() instanceof Integer)
                _Intent.putExtra(entry.getKey(), (int) entry.getValue());
            else if (entry.getValue() instanceof Boolean)
                _Intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
            else if (entry.getValue() instanceof Float)
                _Intent.putExtra(entry.getKey(), (float) entry.getValue());
            else if (entry.getValue() instanceof Serializable)
                _Intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            else if (entry.getValue() instanceof Parcelable)
                _Intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
            else if (entry.getValue() instanceof ArrayList)
                _Intent.putExtra(entry.getKey(), (ArrayList) entry.getValue());
        }
        _Intent.setClass(this, pClass);
        startActivityForResult(_Intent, requestCode);
    }


    @Override
    public void onBackPressed() {

        if (pushTargetType != null) {
            openActivity(MainActivity_.class);
            finish();

        } else {
            // Normal back handling is followed by a slide transition.
            super.onBackPressed();
            overridePendingTransition(R.anim.move_left_in_activity,
                    R.anim.move_right_out_activity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reuses back handling, including the redirect for pushTargetType.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---设置页面内容---
    public View inflateView(int layoutId) {
        // The content view is passed only for layout params. With attachToRoot false, the inflated
        // view comes back unattached.
        return LayoutInflater.from(this).inflate(layoutId,
                (ViewGroup) findViewById(android.R.id.content), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitysManager.getActivitysManager().removeActivity(this);
        isDestroy = true;
        // Prevents a dialog from outliving its window once the activity is gone.
        dismissProgressDialog();

    }

    @Override
    protected void onResume() {
        isDestroy = false;
        super.onResume();
    }

    public void showProgressDialog(int pTitleResID, int pMessageResID) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getString(pTitleResID));
        mProgressDialog.setMessage(getString(pMessageResID));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    // 防止双击出现多个页面：间隔内的再次点击返回 true
    public boolean hasClick() {
        long currentTime = System.currentTimeMillis();
        // For example, clicks at 5000 and 5600 ms: the second returns true and the stored time
        // stays 5000. A third click at 6100 ms is 1100 ms later, so it is accepted and stored. A
        // rejected click does not extend the window.
        boolean hasClick = (currentTime - mLastClickTime) < MIN_CLICK_INTERVAL;
        if (!hasClick) {
            mLastClickTime = currentTime;
        }
        return hasClick;
    }

    private static final int MIN_CLICK_INTERVAL = 1000;

    public void showToastInUI(Object object) {
        // Any open progress dialog is closed before the toast is shown.
        dismissProgressDialog();
        ((App) getApplicationContext()).showToastInUI(object);
    }

    public retrofit2.Retrofit initRetrofit() {

        // Each call builds a new RetrofitUtil, so calling initRetrofit again replaces the client
        // together with its interceptor.
        mRetrofit = getRetrofitUtil()
                .setRetrofit();
        return mRetrofit;
    }

    public RetrofitUtil getRetrofitUtil() {
        return new RetrofitUtil()
                .setInterceptor(true)
                .addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {

                        String network = NetInfo.getNetworkType(getApplicationContext());
                        // With no network type reported, a toast is shown but the request still
                        // proceeds.
                        if (TextUtils.isEmpty(network)) {
                            Loger.e("current net is error");
                            showToastInUI(R.string.network_fail);
                        }
                        Request oldRequest = chain.request();
                        // The rebuilt request keeps the method and body. header() replaces any
                        // existing X-Requested-With or Cookie value with the fixed value and the
                        // cookie from preferences.
                        Request newRequest = oldRequest.newBuilder()
                                .header("X-Requested-With", "XMLHttpRequest")
                                .header("Cookie", myPrefs.cookies().get())
                                .method(oldRequest.method(), oldRequest.body())
                                .build();
                        Response response = chain.proceed(newRequest);

                        if (response.isSuccessful() && response.body() != null) {
                            ResponseBody responseBody = response.body();
                            // string() consumes the body stream, so the response is rebuilt below
                            // from this buffered text. Without that, callers would read an
                            // exhausted body.
                            String body = response.body().string();
                            try {
                                // 登录失效时跳转登录页
                                JSONObject jsonObject = new JSONObject(body);
                                // The session counts as expired when "data" is "-9" or "desc"
                                // contains the relogin phrase. A body that is not JSON throws, is
                                // only logged, and is passed on unchanged.
                                if ("-9".equals(jsonObject.optString("data")) ||
                                        jsonObject.optString("desc").contains("重新登录")) {
                                    Intent intent = new Intent(BaseActivity.this, LoginActivity_.class);
                                    intent.putExtra("flag", LoginActivityBase.RELOGIN_STATE);
                                    startActivityForResult(intent, 100);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The original content type is kept on the rebuilt body.
                            response = response.newBuilder()
                                    .body(ResponseBody.create(responseBody.contentType(), body))
                                    .build();
                        }
                        return response;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 100, the relogin screen, triggers refreshData, whatever the result
        // code.
        switch (requestCode) {
            case 100:
                refreshData();
                break;
        }
    }


    /**
     * The default only logs; subclasses override it to reload their data after a relogin.
     */
    protected void refreshData() {
        Loger.d("refreshData");

    }


    public retrofit2.Retrofit getRetrofit() {
        if (mRetrofit == null) initRetrofit();
        return mRetrofit;
    }


    public Prefs_ getMyPrefs() {
        return myPrefs;
    }

    public boolean isShowPic() {
        // Pictures load when the user setting allows them or the network type is "WIFI".
        return getMyPrefs().showPicture().get() || "WIFI".equals(NetInfo.getNetworkType(this));
    }

    @UiThread
    protected void loadError() {
        if (isDestroy) return;
        dismissProgressDialog();
        showToastInUI(R.string.serverdata_error);
    }

    public ProgressDialog getProgressDialog() {
        // Returns null until showProgressDialog is first called.
        return mProgressDialog;
    }


}
