/*
 * Decides where app start leads and then finishes itself, so it never stays on the back stack. It
 * loads the stored user from Realm through UserServer and reads the saved cookie from preferences.
 * Only when both are present does it open the main screen; otherwise it opens login. The Realm
 * handle opened in onCreate is closed in onDestroy.
 */
package cn.brilelix.partybuild;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.libs.xinge.Util;

import org.androidannotations.annotations.EActivity;

@EActivity
public class TestActivity extends BaseTabActivity {


    private User user;
    private UserServer mUserServer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserServer = new UserServer();
        user = mUserServer.queryUserFromRealm();

        //检查cookie
        if (!TextUtils.isEmpty(myPrefs.cookies().get()) && user != null) {
            //有cookie并且取到了user才跳转
            if (!User.isSys(user)) {
                //普通用户才登录信鸽
                Util.appendAccount(getApplicationContext(), user.getPartyMemberId() + "");
            }
            openActivity(MainActivity_.class);
        } else {
            openActivity(LoginActivity_.class);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // mUserServer is assigned in onCreate, so this close relies on onCreate having run first.
        mUserServer.closeRealm();
        super.onDestroy();
    }

}
