/*
 * Shows learning tasks in three fixed tabs: all, received and not received. Each tab is a
 * LearningTasksFragment whose _url argument points at the same list endpoint, with a status filter
 * on the last two. setUpViews runs the base setup first, then fills the titles, then builds the
 * tabs, which needs the titles already in place.
 */
package cn.brilelix.partybuild.activity.education;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.education.LearningTasksFragment;
import cn.brilelix.partybuild.fragment.education.LearningTasksFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_tab_layout)
public class LearningTasksActivity extends BaseTabActivity {

    List<String> types = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("学习任务", Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        loadData();
        setTabFragment();
    }

    void loadData() {
        types.add("全部");
        types.add("已领取");
        types.add("未领取");
    }

    private void setTabFragment() {
        // Without the pager adapter from the base setup no tabs are built.
        if (mTabPageAdapter == null) {
            return;
        }
        // Old pages are cleared only when there are titles to replace them.
        if (types.size() > 0) {
            mTabPageAdapter.clear();
        }
        for (String title : types) {
            LearningTasksFragment fragment = new LearningTasksFragment_();
            Bundle bundle = new Bundle();
            // Case labels must match the titles in loadData exactly; a title with no match gets a
            // bundle with no _url.
            switch (title) {
                case "全部":
                    bundle.putString("_url", "http://partybuild.example/mobile/onlineClass/getMorePage");
                    break;
                case "已领取":
                    bundle.putString("_url", "http://partybuild.example/mobile/onlineClass/getMorePage?status=HasReceive");
                    break;
                case "未领取":
                    bundle.putString("_url", "http://partybuild.example/mobile/onlineClass/getMorePage?status=NoReceive");
                    break;
            }
            fragment.setArguments(bundle);
            mTabPageAdapter.addFragment(fragment, title);
        }
        mTabPageAdapter.notifyDataSetChanged();
    }

}
