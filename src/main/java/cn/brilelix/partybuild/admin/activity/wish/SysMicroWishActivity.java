/*
 * Shows the admin's micro-wish screen as two fixed tabs, pending and all. Each tab is a list
 * fragment that receives its endpoint through the "_url" argument. setUpViews fills the types
 * titles, and refreshView, on the UI thread, rebuilds the tab adapter from them. When the screen
 * is launched with flag "wishFin", the all tab also gets that flag and is selected on open.
 */
package cn.brilelix.partybuild.admin.activity.wish;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishAllFragment_;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishCheckFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_tab_layout)
public class SysMicroWishActivity extends BaseTabActivity {

    /**
     * Tab titles in display order. The titles also act as keys in setTabFragment's switch, so any
     * title added here needs a matching case.
     */
    List<String> types = new ArrayList<>();

    /**
     * An optional extra; only the value "wishFin" changes anything.
     */
    @Extra
    String flag;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("微心愿", Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        loadData();
    }

    void loadData(){
        types.add("待审核微心愿");
        types.add("全部微心愿");

        refreshView();
    }

    private void setTabFragment() {
        // No tabs are built while there is no adapter.
        if(mTabPageAdapter!=null){
            if(types.size()>0){
                // The old fragments are dropped so that a rebuild does not add the tabs twice.
                mTabPageAdapter.clear();
            }
            Fragment fragment = null;
            Bundle bundle = null;
            for(String title : types){
                fragment = null;
                bundle = new Bundle();
                switch (title){
                    case "待审核微心愿":
                        fragment = new SysMicroWishCheckFragment_();
                        // Uses the same endpoint as the all tab, narrowed by the isApprove=0
                        // query.
                        bundle.putString("_url", "http://app.example/mobile/microWish/getMicroWishPage?isApprove=0");
                        break;
                    case "全部微心愿":
                        fragment = new SysMicroWishAllFragment_();
                        if("wishFin".equals(flag)){
                            bundle.putString("flag",flag);
                        }
                        bundle.putString("_url", "http://app.example/mobile/microWish/getMicroWishPage");
                        break;
                }
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment,title);
            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void refreshView() {
        setTabFragment();
        if("wishFin".equals(flag)){
            // Index 1 is the second title added in loadData, the all-wishes tab.
            setSelectTabIndex(1);
        }
    }
}
