/*
 * Shared base of the login screen. It makes the window full screen and, once views are injected,
 * reads the push token and builds a Retrofit client. The client's interceptor adds a header,
 * retries unsuccessful responses and stores cookies. Credentials are posted on a background
 * thread, and the reply is handled on the UI thread. On success it saves the login, stores the
 * user locally, registers the push account for non-system users and opens a target screen or
 * returns a result before finishing. LoginActivity overrides setViews and handleData and calls
 * super in both.
 */
package cn.brilelix.partybuild.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.base.BaseThemeActivity;
import cn.brilelix.partybuild.activity.education.LearningTasksActivity_;
import cn.brilelix.partybuild.activity.education.TestingCentreActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.libs.xinge.Util;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.ListUtil;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.NetInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * comment：LoginActivity BaseActiivty
 */
@EActivity
public abstract class LoginActivityBase extends BaseThemeActivity{
    public static final int RELOGIN_STATE = -1001;

    /**
     * Injected from the launching intent. RELOGIN_STATE makes a successful login return a result
     * instead of opening the main screen.
     */
    @Extra
    int flag;
    /**
     * Injected user id compared with the logged-in user to decide whether a pending push target
     * still applies.
     */
    @Extra
    long uid;

    protected Retrofit retrofit;
    UserServer mUserServer = new UserServer();
    private String xingeToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this call before any content view is set, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @AfterViews
    protected void setViews() {
        // Read before setRetrofit so submit can send the token with the credentials.
        xingeToken =myPrefs.xingeToken().get();
        setRetrofit();
    }


    @Background(id = "LoginActivityBase_submit")
    protected void submit(String _account, String _password) {
        final Map<String, Object> map = new HashMap<String,Object>();
        map.put("uid", _account);
        map.put("password", _password);
        map.put("token", xingeToken);
        // log the request without the password
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("password");
        Loger.d(logMap);
        String servData = NetHelper.postByFieldMap("http://app.example/mobile/uc/loginPost",
                retrofit, map);
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                showToastInUI(R.string.server_error);
            } else {
                handleData(servData, _account, _password);
            }
        }
    }

    @UiThread
    protected void handleData(String servData, String _account, String _password) {
        // Dismissed before parsing so the dialog closes on success, failure and parse errors
        // alike.
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) { // 登陆成功
                showToastInUI(R.string.login_success);
                // Written as "account,password", the format LoginActivity splits in setViews.
                myPrefs.edit().accountAndpassword().put(_account + "," + _password).apply();
                // 同步用户档案至本地
                String userInfo = jsonObject.optString("data");
                if (userInfo != null) {
                    Gson g = new Gson();
                    User user = g.fromJson(userInfo, User.class);
                    if (!User.isSys(user)) {
                        Loger.d("appendAccount");
                        Util.appendAccount(getApplicationContext(), user.getPartyMemberId() + "");
                    }
                    mUserServer.addUserToRealm(user);

                    // A pending push target is kept only if the same user logs in again. A
                    // different user id switches it to "main". "xxrw" opens learning tasks, "ksrw"
                    // opens the testing centre, and anything else opens the main screen.
                    if(pushTargetType!=null) {
                        //切换账号
                        if(uid!=user.getUserId())
                        {
                            pushTargetType="main";
                        }
                        switch (pushTargetType) {
                            case "xxrw":
                                openActivity(LearningTasksActivity_.class, "pushTargetType", pushTargetType);
                                break;
                            case "ksrw":
                                openActivity(TestingCentreActivity_.class, "pushTargetType", pushTargetType);
                                break;
                            default:
                                openActivity(MainActivity_.class);
                                break;
                        }
                    }else {
                            // Without a push target, a relogin returns result code 100 to the
                            // caller, and the finish below closes this screen either way.
                            if (flag != RELOGIN_STATE) {
                                openActivity(MainActivity_.class);
                            } else {
                                setResult(100, new Intent());
                            }
                    }
                    finish();
                }
            } else { // 登录失败
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    protected void setRetrofit(){
        // Both connect and read timeouts are 20000 ms.
        retrofit = new RetrofitUtil().setConnectTimeout(20000)
                .setReadTimeout(20000).setInterceptor(true).addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {
                        // A missing network type only shows a toast. The request is still sent.
                        if (TextUtils.isEmpty(NetInfo.getNetworkType(getApplicationContext()))) {
                            showToastInUI(R.string.network_fail);
                        }
                        Request original = chain.request();
                        Request request = original.newBuilder()
                                .header("X-Requested-With", "XMLHttpRequest")
                                .method(original.method(), original.body())
                                .build();
                        Response response = chain.proceed(request);

                        int tryCount = 0;
                        // A first failure is retried up to 3 times, so at most 4 requests are
                        // made. Each failed response is closed before the next attempt so its
                        // connection is released.
                        while (!response.isSuccessful() && tryCount < 3) {
                            tryCount++;
                            response.close();
                            response = chain.proceed(request);
                        }
                        // Cookies are overwritten only when the final response sets some.
                        // Otherwise the stored cookies stay as they were.
                        if (!response.headers("Set-Cookie").isEmpty()) {
                            myPrefs.edit().cookies().put(ListUtil.list2String(response.headers("Set-Cookie"))).apply();
                        }
                        return response;
                    }
                }).setRetrofit();
    }

    @Override
    public void onBackPressed() {
        // Drops any pending push target so a later login does not jump to it.
        pushTargetType=null;
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Closes the local store used by addUserToRealm and cancels a running login request with
        // interruption.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("LoginActivityBase_submit", true);
        super.onDestroy();
    }

}
