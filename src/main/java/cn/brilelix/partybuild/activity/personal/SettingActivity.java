/*
 * Settings screen that shows cache size and app version and offers password change, cache
 * clearing, gesture lock setup, an update check and an about screen. setViews runs after view
 * injection; it opens a UserServer and loads the user that changePwd later reads. The update check
 * fetches a version file on a background thread, then parseData compares version codes on the main
 * thread and shows UpdateFragment when the server's is higher. onDestroy closes the server's Realm
 * and cancels any pending check.
 */
package cn.brilelix.partybuild.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.activity.login.CreateGestureLockActivity_;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment_;
import cn.brilelix.partybuild.fragment.personal.UserInfoPwdFragment;
import cn.brilelix.partybuild.fragment.personal.UserInfoPwdFragment_;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.DataCleanManager;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends ToolBarBaseActivity {

    /**
     * Set in setViews; changePwd dereferences it, so a user must be found there.
     */
    private User user;
    private UserServer userServer;

    @ViewById
    TextView cacheSize;
    @ViewById
    TextView version;

    @AfterViews
    void setViews() {
        setBarTitle("设置", Gravity.CENTER);
        userServer = new UserServer();
        user = userServer.queryUserFromRealm();
        // Recomputed after cleanCache so the label matches what is left.
        cacheSize.setText(DataCleanManager.getSize(getCacheDir()));
        version.setText(VersionCodeHelper.getInstance().getCurrentVersionName(this));
    }

    @Click(R.id.changePwd)
    void changePwd() {
        UserInfoPwdFragment fragment = new UserInfoPwdFragment_();
        Bundle bundle = new Bundle();
        // The password fragment receives the user id under the key "id".
        bundle.putString("id", user.getUid());
        fragment.setArguments(bundle);
        // Added with the back stack, so Back returns to the settings list.
        showFragmentCanBackStack(R.id.container, fragment, UserInfoPwdFragment.TAG);
    }

    @Click(R.id.cleanCache)
    void cleanCache() {
        DataCleanManager.cleanInternalCache(this);
        cacheSize.setText(DataCleanManager.getSize(getCacheDir()));
    }

    @Click(R.id.loginMethod)
    void loginMethod() {
        openActivity(CreateGestureLockActivity_.class);
    }

    @Click(R.id.update)
    void versUpdate(View view) {
        // The dialog opened here is dismissed in parseData.
        showProgressDialog(R.string.please_wait, R.string.check_update);
        checkUpdate();
    }

    /**
     * This id must match the one cancelled in onDestroy.
     */
    @Background(id = "SettingActivity_checkUpdate")
    void checkUpdate() {
        String servData = NetHelper.getNoField("https://updates.example/app/apk/version.txt", getRetrofit());
        // On the interrupted sentinel nothing is shown; an empty reply shows an error toast
        // instead of being parsed.
        if(!NetHelper.INTERRUPTED.equals(servData)) {
            if(TextUtils.isEmpty(servData)) {
                showToastInUI(R.string.check_version_error);
            } else {
                parseData(servData);
            }
        }
    }

    @UiThread
    void parseData(String servData) {
        dismissProgressDialog();
        try {
            Gson gson = new Gson();
            UpdateBean updateBean = gson.fromJson(servData, UpdateBean.class);
            // The server version string is parsed as an int: with a local code of 12, "12" gives
            // the up-to-date toast and "15" opens UpdateFragment. A missing or non-numeric version
            // throws and is logged in the catch below.
            if(VersionCodeHelper.getInstance().getCurrentVersionCode(this) >= Integer.parseInt(updateBean.getVersion())) {
                showToastInUI(R.string.is_new_version);
            } else if(!isDestroy){
                UpdateFragment fragment = new UpdateFragment_();
                Bundle bundle = new Bundle();
                bundle.putParcelable("updateBean", updateBean);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), UpdateFragment.TAG);
            }
        } catch (Exception e) {
            Loger.e("open UpdateFragment failed--->> " + e);
        }
    }

    @Click(R.id.aboutUs)
    void aboutUs() {
        openActivity(AboutActivity_.class);
    }

    @Override
    public void onDestroy() {
        // The Realm is closed and any running check is cancelled, with interruption, before the
        // base class tears down.
        userServer.closeRealm();
        BackgroundExecutor.cancelAll("SettingActivity_checkUpdate", true);
        super.onDestroy();
    }
}
