/*
 * Drives the launcher, login, gesture-lock and settings screens as a user would, against the local
 * server. Assertions check toasts, started intents, shared preferences, the Realm user and server
 * data. Within one test, a login's stored user, cookie and prefs carry over to every later screen;
 * each test begins without them. Starts that Robolectric only records are carried out by next,
 * start or an explicit result call.
 */
package cn.brilelix.partybuild.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brilelix.partybuild.AppTestBase;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestActivity_;
import cn.brilelix.partybuild.activity.CustomPageWelcomeActivity;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.login.CreateGestureLockActivity_;
import cn.brilelix.partybuild.activity.login.GestureLockActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivityBase;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.personal.AboutActivity_;
import cn.brilelix.partybuild.activity.personal.SettingActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.love.LoveListActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishTaskActivity_;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.home.HomeFragment;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Prefs_;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Start, login (password, manager, gesture, re-login) and the settings screen. */
public class AccountTest extends AppTestBase {

    /**
     * Maps gesture points 1 to 9 to their view ids; draw indexes it with p - 1, so point 1 is
     * POINTS[0] and 0 or 10 throws.
     */
    private static final int[] POINTS = {R.id.point1, R.id.point2, R.id.point3, R.id.point4,
            R.id.point5, R.id.point6, R.id.point7, R.id.point8, R.id.point9};

    /**
     * Each call reads the application's shared preferences afresh, so values the app has just
     * written are seen.
     */
    private Prefs_ prefs() {
        return new Prefs_(RuntimeEnvironment.getApplication());
    }

    private static Fragment home(Activity main) {
        // The home tab is a child fragment of the main fragment, found by tag; this returns null
        // if that tab has not been added.
        Fragment mainFragment = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        return mainFragment.getChildFragmentManager().findFragmentByTag("MainFragment_home");
    }

    /** The login screen, past the first-start intro. */
    private Activity loginScreen() {
        Activity login = start(LoginActivity_.class);
        // Drains every recorded start, including the intro, so later checks see only starts caused
        // by the test.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the first-start intro
        }
        return login;
    }

    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settling after the click lets background calls and their UI callbacks finish before any
        // assertion runs.
        settle();
    }

    private void draw(Activity a, int... points) {
        // draw(a, 1, 2, 3, 6) taps point1, point2, point3 and point6, then confirm; the app
        // records this as "1236".
        for (int p : points) a.findViewById(POINTS[p - 1]).performClick();
        click(a, R.id.confirm);
    }

    @Test
    public void launchWithStoredSessionOpensTheHomeOfTheRole() {
        loginMember();
        // With a member's session stored, the launcher goes straight to the main screen rather
        // than to login.
        Activity main = next(start(TestActivity_.class));
        assertEquals(MainActivity_.class, main.getClass());
        assertTrue(home(main) instanceof HomeFragment);

        // manager login: loginType 1 is sent (the server refuses an administrator without it)
        assertTrue(home(loginAdmin()) instanceof SysHomeFragment);
        // The administrator login replaced the stored session, so the launcher now opens the
        // manager's home.
        main = next(start(TestActivity_.class));
        assertEquals(MainActivity_.class, main.getClass());
        assertTrue(home(main) instanceof SysHomeFragment);
    }

    @Test
    public void loginStoresUserAndCookieAndRemembersThePassword() {
        Activity login = loginScreen();
        type(login, R.id.account, "testuser");
        type(login, R.id.password, "PASSWORD_PLACEHOLDER");
        ((CheckBox) login.findViewById(R.id.remember_psd)).setChecked(true);
        click(login, R.id.login);

        assertEquals(MainActivity_.class, next(login).getClass());
        User user = new UserServer().queryUserFromRealm();
        assertEquals("testuser", user.getUid());
        assertTrue(prefs().cookies().get().startsWith("JSESSIONID="));
        // a member's device is bound to the member for pushes
        assertEquals("1001", com.tencent.android.tpush.XGPushManager.getRegisteredAccount());

        // A new login screen must read the remembered account, password and checkbox back from
        // storage.
        login = loginScreen();
        assertEquals("testuser", ((TextView) login.findViewById(R.id.account)).getText().toString());
        assertEquals("PASSWORD_PLACEHOLDER", ((TextView) login.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.remember_psd)).isChecked());
    }

    @Test
    public void loginAsksForStorageAndRefusesEmptyFieldsAndWrongPasswordAndLongPressDoesNotLogIn() {
        // Revokes the storage permission the base class grants, so the login screen has to ask on
        // opening.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = loginScreen();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        click(login, R.id.login);
        assertEquals("用户名不能为空！", lastToast());
        type(login, R.id.account, "testuser");
        click(login, R.id.login);
        assertEquals("密码不能为空!", lastToast());
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        assertEquals("用户名或密码错误", lastToast());
        // Each refused attempt must leave no new screen started and no user stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new UserServer().queryUserFromRealm());

        // a release build has no test account behind a long press
        login.findViewById(R.id.login).performLongClick();
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new UserServer().queryUserFromRealm());
    }

    @Test
    public void expiredSessionOpensLoginAndTheAskingScreenReloadsAfterLogin() {
        loginMember();
        // Replaces the session cookie with one the server refuses, so the next request triggers a
        // re-login.
        prefs().edit().cookies().put("JSESSIONID=EXPIRED").apply();
        Activity love = start(LoveListActivity_.class);
        // The love list stays empty while the session is refused; its service-hours text appears
        // only after reloading.
        assertFalse(texts(love).contains("服务时长"));
        reLogin(love);
        assertTrue(texts(love).contains("服务时长"));

        // a paged list screen reloads its list as well
        prefs().edit().cookies().put("JSESSIONID=EXPIRED").apply();
        Activity tasks = start(MyWishTaskActivity_.class);
        assertFalse(texts(tasks).contains("幸福里小区垃圾分类宣传"));
        reLogin(tasks);
        assertTrue(texts(tasks).contains("幸福里小区垃圾分类宣传"));
    }

    /** Logs in on the screen the asking one opened for the expired session, and hands its result back. */
    private void reLogin(Activity asking) {
        // Taking the start from the for-result list checks both the flag and request code 100 that
        // the asking screen later receives.
        ShadowActivity.IntentForResult asked = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(LoginActivity_.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(LoginActivityBase.RELOGIN_STATE, asked.intent.getIntExtra("flag", 0));
        assertEquals(100, asked.requestCode);
        // Consumes the same start from the plain list, so a later next() does not open a second
        // login screen.
        shadowOf(asking).getNextStartedActivity(); // the same start, also kept in the plain list

        // The login starts with the recorded intent, so the re-login flag reaches it. Only the
        // password is typed; the login must succeed with the account the re-login screen already
        // shows.
        Activity login = start(LoginActivity_.class, asked.intent);
        type(login, R.id.password, "PASSWORD_PLACEHOLDER");
        click(login, R.id.login);
        // In re-login mode a successful login finishes with result code 100 and opens nothing,
        // instead of going to the main screen.
        assertTrue(login.isFinishing());
        assertEquals(100, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Robolectric does not return the result by itself, so it is handed to the asking screen,
        // which must reload on receipt.
        shadowOf(asking).callOnActivityResult(asked.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
    }

    @Test
    public void gestureLockIsSetInSettingsAndLogsIn() {
        loginMember();
        Activity login = loginScreen();
        click(login, R.id.gesture_lock);
        assertEquals("还未设置手势密码！", lastToast());

        Activity setting = start(SettingActivity_.class);
        click(setting, R.id.loginMethod);
        Activity create = next(setting);
        assertEquals(CreateGestureLockActivity_.class, create.getClass());
        // The pattern is drawn twice because the second drawing confirms the first; only then is
        // "uid,points" stored and the screen closed.
        draw(create, 1, 2, 3, 6);
        draw(create, 1, 2, 3, 6);
        assertEquals("testuser,1236", prefs().lockPwd().get());
        assertTrue(create.isFinishing());

        login = loginScreen();
        // a mistyped password is not what the gesture login sends afterwards
        type(login, R.id.account, "testuser");
        // A failed password attempt comes first, so the gesture login must use the stored
        // credentials, not what the fields now hold.
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        assertEquals("用户名或密码错误", lastToast());
        click(login, R.id.gesture_lock);
        Activity gesture = next(login);
        assertEquals(GestureLockActivity_.class, gesture.getClass());
        // A pattern that differs from the stored 1236 is refused with a toast, and no screen
        // opens.
        draw(gesture, 1, 2, 3, 4);
        assertEquals("手势密码错误", lastToast());
        assertNull(shadowOf(gesture).getNextStartedActivity());
        draw(gesture, 1, 2, 3, 6);
        assertEquals(MainActivity_.class, next(gesture).getClass());
    }

    @Test
    public void changePasswordRefusesWrongOldOrMismatchAndChangesWhatLoginAccepts() {
        loginMember();
        Activity setting = start(SettingActivity_.class);
        click(setting, R.id.changePwd);
        type(setting, R.id.oldPwd, "wrong");
        type(setting, R.id.newPwd, "new123456");
        type(setting, R.id.repeatPwd, "new123456");
        click(setting, R.id.submit);
        assertEquals("原密码错误", lastToast());
        type(setting, R.id.oldPwd, "PASSWORD_PLACEHOLDER");
        type(setting, R.id.repeatPwd, "other");
        click(setting, R.id.submit);
        assertEquals("两次输入的新密码不一致", lastToast());
        type(setting, R.id.repeatPwd, "new123456");
        click(setting, R.id.submit);
        assertEquals("密码修改成功", lastToast());

        login("testuser", "PASSWORD_PLACEHOLDER", false);
        assertEquals("用户名或密码错误", lastToast());
        assertEquals(MainActivity_.class, login("testuser", "new123456", false).getClass());
    }

    @Test
    public void settingsClearsCacheAndShowsAbout() throws Exception {
        loginMember();
        // Writes 20 KiB into the cache directory, so the cache size is shown in KB before cleaning
        // and as 0B after.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.cache"))) {
            out.write(new byte[20 * 1024]);
        }
        Activity setting = start(SettingActivity_.class);
        TextView cacheSize = setting.findViewById(R.id.cacheSize);
        assertTrue(cacheSize.getText().toString(), cacheSize.getText().toString().endsWith("KB"));
        click(setting, R.id.cleanCache);
        assertEquals("0B", cacheSize.getText().toString());

        click(setting, R.id.aboutUs);
        Activity about = next(setting);
        assertEquals(AboutActivity_.class, about.getClass());
        assertTrue(texts(about).contains("党建"));
        assertTrue(texts(about).contains("版本 2.6.4-release-b8653e7"));
    }

    @Test
    public void checkUpdateSaysCurrentOrOffersAndDownloadsTheApk() {
        loginMember();
        // The server thread reads this data concurrently, so changes are made while holding its
        // lock. Version 20604 counts as current; 20700 below offers an update.
        synchronized (data()) {
            data().getAsJsonObject("version").addProperty("version", "20604");
        }
        AppCompatActivity setting = start(SettingActivity_.class);
        click(setting, R.id.update);
        assertEquals("已是最新版本", lastToast());
        assertNull(setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));

        synchronized (data()) {
            data().getAsJsonObject("version").addProperty("version", "20700");
        }
        click(setting, R.id.update);
        DialogFragment update = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
        assertTrue(texts(update.getView()).contains("1.新增结对帮扶记录\n2.优化组织生活会议录入\n3.修复已知问题"));
        // Cancel must remove the update dialog fragment entirely, not just hide it.
        update.getView().findViewById(R.id.cancel).performClick();
        settle();
        assertNull(setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));

        click(setting, R.id.update);
        update = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
        Dialog updateDialog = update.getDialog();
        // Confirm must show a progress dialog at once, before any download work runs.
        update.getView().findViewById(R.id.confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        settle();
        File apk = new File(Environment.getExternalStorageDirectory(), "minhang_dangjian.apk");
        // After settling, the apk on external storage must be 262144 bytes (256 KiB), and both
        // dialogs must be closed.
        assertEquals(262144, apk.length());
        assertFalse(progress.isShowing());
        assertFalse(updateDialog.isShowing());
    }

    @Test
    public void updateAsksForStorageFirstAndDownloadsOnceItIsAllowed() {
        loginMember();
        // Storage is revoked after login, so confirming the update has to ask for permission
        // before anything is written.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        synchronized (data()) {
            data().getAsJsonObject("version").addProperty("version", "20700");
        }
        AppCompatActivity setting = start(SettingActivity_.class);
        click(setting, R.id.update);
        DialogFragment update = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
        Dialog updateDialog = update.getDialog();
        update.getView().findViewById(R.id.confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        File apk = new File(Environment.getExternalStorageDirectory(), "minhang_dangjian.apk");
        assertFalse(apk.exists());
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric records the permission request but never answers it, so the grant is made
        // and delivered by hand with the recorded request code.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(262144, apk.length());
        assertFalse(progress.isShowing());
        assertFalse(updateDialog.isShowing());
    }

    @Test
    public void introShowsOnceOverLogin() {
        Activity login = start(LoginActivity_.class);
        Activity intro = next(login);
        assertEquals(CustomPageWelcomeActivity.class, intro.getClass());
        click(intro, R.id.enter);
        assertTrue(intro.isFinishing());

        // After the intro has been entered once, a new login screen starts nothing.
        assertNull(shadowOf(start(LoginActivity_.class)).getNextStartedActivity());
    }

    @Test
    public void requestsGoToTheSetServerKeepingPathAndQuery() {
        // The absolute URL names a foreign host. Only its path and query are kept and sent to the
        // configured server, whose member login answers with status 1.
        String body = NetHelper.getNoField("https://elsewhere.example/mobile/uc/loginPost?uid=testuser&password=PASSWORD_PLACEHOLDER",
                new RetrofitUtil().setRetrofit());
        assertTrue(body, body.contains("\"status\":1") && body.contains("\"uid\":\"testuser\""));
    }

    @Test
    public void failedCallShowsTheServerError() {
        Activity login = loginScreen();
        // With the server stopped, the login call fails and must show the server-error toast
        // without opening a screen.
        server.stop();
        type(login, R.id.account, "testuser");
        type(login, R.id.password, "PASSWORD_PLACEHOLDER");
        click(login, R.id.login);
        assertEquals("服务器错误", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
