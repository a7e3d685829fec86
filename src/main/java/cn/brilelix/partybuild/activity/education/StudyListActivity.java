/*
 * Shows the learning ranking in two fixed tabs, learning points and task completion rate, each
 * backed by its own fragment class; the titles are filled in before the tabs are built.
 */
package cn.brilelix.partybuild.activity.education;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.education.LearningIntegralFragment_;
import cn.brilelix.partybuild.fragment.education.MissionEffectiveFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_tab_layout)
public class StudyListActivity extends   BaseTabActivity {

    List<String> types = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("学习榜", Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        loadData();
        setTabFragment();
    }

    void loadData() {
        types.add("学习积分");
        types.add("任务完成率");
    }

    private void setTabFragment() {
        // No tabs are built when the base setup left no pager adapter.
        if (mTabPageAdapter == null) {
            return;
        }
        if (types.size() > 0) {
            mTabPageAdapter.clear();
        }
        for (String title : types) {
            Fragment fragment = null;
            // The title chooses the fragment class; a title not listed here leaves fragment null,
            // and it is still added.
            switch (title) {
                case "学习积分":
                    fragment = new LearningIntegralFragment_();
                    break;
                case "任务完成率":
                    fragment = new MissionEffectiveFragment_();
                    break;
            }
            mTabPageAdapter.addFragment(fragment, title);
        }
        mTabPageAdapter.notifyDataSetChanged();
    }

}
