/*
 * Main screen with three bottom tabs whose content depends on whether the stored user is an admin,
 * decided once in setViews. The home fragment is created, or recovered by tag from the child
 * FragmentManager after recreation, during setup; the second tab's fragment is created only when
 * that tab is first selected; the third tab is a plain view inside this layout. showTab is the
 * single place that switches tabs: it shows one child fragment, hides the other, toggles the mine
 * view and recolours the radio buttons. onResume refreshes the home fragment when ColumnActivity
 * has raised its change flag.
 */
package cn.brilelix.partybuild.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.education.StudyListActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.activity.personal.SettingActivity_;
import cn.brilelix.partybuild.admin.fragment.center.ExaminationFragment_;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.fragment.education.EducationFragment_;
import cn.brilelix.partybuild.fragment.home.HomeFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面：底部三个标签。党员：主页、学习中心、我的；管理员：主页、考核中心、我的
 */
@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment {
    public static final String TAG = MainFragment.class.getName();
    private static final String HOME_TAG = "MainFragment_home";
    private static final String SECOND_TAG = "MainFragment_second";

    @ViewById
    LinearLayout minePage;
    @ViewById
    RadioButton tabHome;
    @ViewById
    RadioButton tabSecond;
    @ViewById
    RadioButton tabMine;

    private boolean isSys;
    private BaseRecycleFragment mHomeFragment;
    private Fragment mSecondFragment;

    @AfterViews
    void setViews() {
        UserServer userServer = new UserServer();
        // The Realm is closed right after reading because only the boolean is kept.
        isSys = User.isSys(userServer.queryUserFromRealm());
        userServer.closeRealm();
        tabSecond.setText(isSys ? "考核中心" : "学习中心");

        // 重建时沿用 FragmentManager 恢复的子页面
        FragmentManager fm = getChildFragmentManager();
        // Cast to BaseRecycleFragment so onResume can call onRefresh on it.
        mHomeFragment = (BaseRecycleFragment) fm.findFragmentByTag(HOME_TAG);
        mSecondFragment = fm.findFragmentByTag(SECOND_TAG);
        if (mHomeFragment == null) {
            mHomeFragment = isSys ? SysHomeFragment_.builder().build() : HomeFragment_.builder().build();
            fm.beginTransaction().add(R.id.tabContainer, mHomeFragment, HOME_TAG).commit();
        }
        // Setup always shows the home tab, including after recreation.
        showTab(0);
    }

    @Click(R.id.tabHome)
    void tabHome() {
        showTab(0);
    }

    @Click(R.id.tabSecond)
    void tabSecond() {
        showTab(1);
    }

    @Click(R.id.tabMine)
    void tabMine() {
        showTab(2);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The second fragment is added and shown in the same transaction the first time tab 1 is
        // picked.
        if (index == 1 && mSecondFragment == null) {
            // 第二页第一次打开时才创建
            mSecondFragment = isSys ? ExaminationFragment_.builder().isShowTitle(true).build()
                    : EducationFragment_.builder().isHide(false).build();
            ft.add(R.id.tabContainer, mSecondFragment, SECOND_TAG);
        }
        if (index == 0) ft.show(mHomeFragment);
        else ft.hide(mHomeFragment);
        // Before tab 1 has ever been opened there is no second fragment to hide.
        if (mSecondFragment != null) {
            if (index == 1) ft.show(mSecondFragment);
            else ft.hide(mSecondFragment);
        }
        ft.commit();
        // With index 2 both fragments are hidden and only this in-layout view shows. Example:
        // showTab(2) hides home and, if created, the second page, shows minePage, checks tabMine
        // in colorRed and paints the other two color666.
        minePage.setVisibility(index == 2 ? View.VISIBLE : View.GONE);

        // Array order must match the indexes used by the click handlers: 0 home, 1 second, 2 mine.
        RadioButton[] tabs = {tabHome, tabSecond, tabMine};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
            tabs[i].setTextColor(ContextCompat.getColor(getActivity(), i == index ? R.color.colorRed : R.color.color666));
        }
    }

    @Click(R.id.archives)
    void archives() {
        openActivity(ArchivesActivity_.class, getActivity());
    }

    @Click(R.id.studyList)
    void studyList() {
        openActivity(StudyListActivity_.class, getActivity());
    }

    @Click(R.id.setting)
    void setting() {
        openActivity(SettingActivity_.class, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在“全部栏目”里保存了新的选择：刷新主页的导航
        if (ColumnActivity.changed && mHomeFragment != null) {
            ColumnActivity.changed = false;
            mHomeFragment.onRefresh();
        }
    }
}
