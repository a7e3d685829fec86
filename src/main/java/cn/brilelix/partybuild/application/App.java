/*
 * Sets up process-wide libraries when the application starts: Fresco image loading, then a default
 * Realm configuration, then Bugly and Pgyer crash reporting. It also builds a Picasso instance on
 * first use, with ServerImageDownloader as its downloader, and offers a toast helper that
 * AndroidAnnotations runs on the UI thread.
 */
package cn.brilelix.partybuild.application;

import android.support.multidex.MultiDexApplication;

import cn.brilelix.partybuild.net.ServerImageDownloader;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.ToastUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pgyersdk.crash.PgyCrashManager;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;

@EApplication
public class App extends MultiDexApplication {
    /**
     * Stays null until the first getPicasso call, then the same instance is returned for the rest
     * of the process.
     */
    private Picasso mPicasso;

    @Override
    public void onCreate() {
        super.onCreate();
        initFresco();
        initRealm();
        initBugly();
        PgyCrashManager.register(this);
    }

    private void initBugly(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 初始化Fresco
     */
    private void initFresco(){
        Fresco.initialize(this);
    }

    /**
     * 首页轮播图所用的 Picasso（首次用到时创建）：图片地址同样按 partybuild.server 改发
     */
    public Picasso getPicasso() {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(this).downloader(new ServerImageDownloader(this)).build();
        }
        return mPicasso;
    }

    /**
     * A String is shown as-is, and an Integer is treated as a string resource id that is both
     * shown and logged. Any other type, including null, shows nothing.
     */
    @UiThread
    public void showToastInUI(Object desc){
        if(desc instanceof String){
            ToastUtils.showShort(this, (String) desc);
        }else if(desc instanceof Integer){
            ToastUtils.showShort(this, (Integer) desc);
            Loger.d(getString((int)desc));
        }
    }

    private void initRealm(){
        // Realm.init must run before the configuration is built and set as default, or Realm calls
        // made elsewhere have no context.
        Realm.init(this);
        // With schema version 1 and deleteRealmIfMigrationNeeded, a changed RealmObject schema
        // wipes the stored database (User rows included) instead of migrating it.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(1)// 版本号
                .deleteRealmIfMigrationNeeded()// 需要迁移时删除数据库
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

}
