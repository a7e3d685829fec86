/*
 * Login screen that shows the welcome pages, asks for storage write permission and prefills the
 * saved account, plus the saved password when "remember" was set. Pressing login checks that both
 * fields are filled, shows a progress dialog and posts the credentials with a login type on a
 * background thread. The reply goes to handleData on the UI thread. There it first runs the shared
 * success or failure handling of LoginActivityBase and then stores the remember-password choice. A
 * separate background fetch of a version file shows an update dialog when the server version is
 * higher than the installed one.
 */
package cn.brilelix.partybuild.activity.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.CustomPageWelcomeActivity;
import cn.brilelix.partybuild.activity.base.ActivitysManager;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment_;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.FocusEditView;

import com.google.gson.Gson;
import com.stephentuso.welcome.WelcomeHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * comment：登录.
 */
@EActivity(R.layout.activity_login)
@RuntimePermissions
public class LoginActivity extends LoginActivityBase {
    /**
     * Same value as the base constant. The base handleData compares the flag extra against its own
     * copy, so both must stay equal.
     */
    public static final int RELOGIN_STATE = -1001;

    @ViewById
    FocusEditView account;
    @ViewById
    EditText password;
    @ViewById(R.id.remember_psd)
    CheckBox rememberPsd;
    @ViewById(R.id.manager_login)
    CheckBox managerLogin;
    /**
     * Set in checkAccount before submit is queued: 1 when the manager box is checked, 0 otherwise.
     * The background submit reads it from this field.
     */
    private int loginType;
    WelcomeHelper welcomeScreen;

    /**
     * Saved login split into account at index 0 and password at index 1. Filled in setViews, so
     * gestureLock depends on setViews having run.
     */
    private String[] accountAndPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcomeScreen = new WelcomeHelper(this, CustomPageWelcomeActivity.class);
        welcomeScreen.show(savedInstanceState);
        // When the permission is already granted, the empty annotated method is called directly.
        // Otherwise the system dialog is requested with request code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showWriteExternalStorage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showWriteExternalStorage() {

    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showRationaleForWriteExternalStorage(PermissionRequest request) {
        request.proceed();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showNeverAskForWriteExternalStorage() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the welcome helper keep its shown state across recreation so the welcome pages are
        // not shown again.
        welcomeScreen.onSaveInstanceState(outState);
    }

    /**
     * Uses the same background id as the base method, so the base onDestroy cancels this task too.
     * Unlike the base version it sends loginType and no push token.
     */
    @Override
    @Background(id = "LoginActivityBase_submit")
    protected void submit(String _account, String _password) {
        final Map<String, Object> map = new HashMap<String,Object>();
        map.put("uid", _account);
        map.put("password", _password);
        map.put("loginType", loginType);
        // log the request without the password
        Map<String, Object> logMap = new HashMap<String, Object>(map);
        logMap.remove("password");
        Loger.d(logMap);
        String servData = NetHelper.postByFieldMap("http://app.example/mobile/uc/loginPost",
               retrofit, map);
        // An interrupted call means the task was cancelled, so nothing is shown. An empty reply is
        // reported as a server error.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                showToastInUI(R.string.server_error);
            } else {
                handleData(servData, _account, _password);
            }
        }
    }

    @Override
    protected void setViews() {
        super.setViews();
        // The base handleData stores the login as "account,password". A limit of 2 keeps any
        // commas inside the password: "alice,pa,ss" gives ["alice", "pa,ss"].
        accountAndPwd = myPrefs.accountAndpassword().get().split(",", 2);
        account.setText(accountAndPwd[0]);
        if (myPrefs.isRemPwd().get()) {
            password.setText(accountAndPwd[1]);
            rememberPsd.setChecked(true);
        }
        if ("http://app.example/".equals("http://app-test.example/")) {
            showToastInUI("这是测试版本");

        }
    }

    @Click(R.id.login)
    void login(View v) {
        String _account = account.getText().toString();
        String _password = password.getText().toString();
        checkAccount(_account, _password);
    }

    @LongClick(R.id.login)
    void longLogin(View v) {

        if ("http://app.example/".equals("http://app-test.example/")
                || "http://app.example/".equals("http://192.168.2.182:8086/")) {
            checkAccount("testuser","PASSWORD_PLACEHOLDER");
        }
    }

    @Click(R.id.gesture_lock)
    void gestureLock(View v) {
      String lockPwd = myPrefs.lockPwd().get();
        // The stored lock must begin with the prefilled account. For example, with account "alice"
        // a lock value "alice..." opens the gesture screen and "bob..." shows the not-set toast.
        if (TextUtils.isEmpty(lockPwd) || !lockPwd.startsWith(accountAndPwd[0])) {
            showToastInUI("还未设置手势密码！");
        } else {
            openActivity(GestureLockActivity_.class);
        }
    }

    /**
     * Both fields must be non-empty before the dialog is shown and the request is started. The
     * empty account is checked first, so only one toast appears.
     */
    private void checkAccount(String name, String psd) {
        if (TextUtils.isEmpty(name)) {
            showToastInUI("用户名不能为空！");
        } else if (TextUtils.isEmpty(psd)) {
            showToastInUI("密码不能为空!");
        } else {
            // 数据检查完毕，开始校验
            showProgressDialog(R.string.please_wait, R.string.logining);
            // submit
            loginType = managerLogin.isChecked()? 1: 0;
            submit(name, psd);
        }
    }

    @Override
    @UiThread
    protected void handleData(String servData, String _account, String _password) {
        // The base handles the dialog, toasts, stored login, user sync, navigation and finish.
        // This override only adds the remember-password flag.
        super.handleData(servData, _account, _password);
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A missing status reads as 0 and counts as failure, so the flag is only saved after a
            // successful login.
            if (0 != jsonObject.optInt("status")) { // 登陆成功
                myPrefs.edit().isRemPwd().put(rememberPsd.isChecked()).apply();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base clears the pending push target, then exits the whole app rather than
        // only this screen.
        ActivitysManager.getActivitysManager().AppExit(this);
    }


    /**
     * Starts the update check, which runs on the "LoginActivity_checkUpdate" background id.
     */
    void versUpdate() {
        checkUpdate();
    }

    @Background(id = "LoginActivity_checkUpdate")
    void checkUpdate() {
        String servData = NetHelper.getNoField("http://app.example/app/apk/version.txt", getRetrofit());
        // Interrupted or empty replies are dropped without a message. Only real content is parsed
        // on the UI thread.
        if (!NetHelper.INTERRUPTED.equals(servData) && !TextUtils.isEmpty(servData)) {
            parseData(servData);
        } 
    }
    
    @UiThread
    void parseData(String servData) {
        try {
            Gson g = new Gson();
            UpdateBean updateBean = g.fromJson(servData, UpdateBean.class);
            // Shows the dialog only when the installed code is lower and the activity is not
            // destroyed. For example, installed 12 with server "13" shows it, and "12" does not.
            // Parse errors and non-numeric versions end in the catch below.
            if (VersionCodeHelper.getInstance().getCurrentVersionCode(LoginActivity.this)
                    < Integer.parseInt(updateBean.getVersion()) && !isDestroy) {
                UpdateFragment updateFragment = new UpdateFragment_();
                Bundle bundle = new Bundle();
                bundle.putParcelable("updateBean", updateBean);
                updateFragment.setArguments(bundle);
                updateFragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
            }
            
        } catch (Exception e) {
            Loger.e("open UpdateFragment failed--->> " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running update check with interruption so parseData is not queued after
        // destruction.
        BackgroundExecutor.cancelAll("LoginActivity_checkUpdate",true);
        super.onDestroy();
    }

}
