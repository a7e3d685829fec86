/*
 * Hosts the home screen. After views are bound it hides the toolbar home button, places a
 * MainFragment in mainContainer and registers with the update SDK. Callers share one ArticleServer
 * that getArticleServer creates lazily, and onDestroy closes its Realm only if it was ever
 * created. Pressing back exits the whole app through ActivitysManager.
 */
package cn.brilelix.partybuild.activity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ActivitysManager;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.MainFragment_;

import com.pgyersdk.update.PgyUpdateManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends ToolBarBaseActivity {

    private MainFragment mMainFragment;
    private ArticleServer mArticleServer;


    @AfterViews
    void setViews() {

        setHomeButton(false);

        mMainFragment = new MainFragment_();
        showFragment(R.id.mainContainer, mMainFragment, MainFragment.TAG);

        //蒲公英注册
        PgyUpdateManager.register(this);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //返回时退出应用
        ActivitysManager.getActivitysManager().AppExit(this);

    }

    /**
     * Created on the first call and reused afterwards, so every caller works on the same
     * Realm-backed server until onDestroy.
     */
    public ArticleServer getArticleServer() {
        if (mArticleServer == null) {
            mArticleServer = new ArticleServer();
        }
        return mArticleServer;
    }

    @Override
    protected void onDestroy() {
        if (mArticleServer != null) {
            mArticleServer.closeRealm();
        }
        super.onDestroy();
    }

}
