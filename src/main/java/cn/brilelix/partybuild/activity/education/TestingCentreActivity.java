/*
 * Shows the exam centre in three fixed tabs: all exams, joined and not joined. Each is a
 * TestingCentreFragment whose _url argument is the exam list endpoint, with status HasJoin or
 * NoJoin on the last two; the titles are filled in before the tabs are built.
 */
package cn.brilelix.partybuild.activity.education;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.education.TestingCentreFragment;
import cn.brilelix.partybuild.fragment.education.TestingCentreFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_tab_layout)
public class TestingCentreActivity extends BaseTabActivity{

    List<String> types = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("考试中心", Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        loadData();
        setTabFragment();
    }

    void loadData() {
        types.add("全部");
        types.add("已参加");
        types.add("未参加");
    }

    private void setTabFragment() {
        // Tabs need the pager adapter made by the base setup.
        if (mTabPageAdapter == null) {
            return;
        }
        // Existing pages are cleared only when new titles follow.
        if (types.size() > 0) {
            mTabPageAdapter.clear();
        }
        for (String title : types) {
            TestingCentreFragment fragment = new TestingCentreFragment_();
            Bundle bundle = new Bundle();
            // Labels must equal the titles added in loadData; any other title leaves the fragment
            // without a _url.
            switch (title) {
                case "全部":
                    bundle.putString("_url", "http://partybuild.example/mobile/exam/getPage");
                    break;
                case "已参加":
                    bundle.putString("_url", "http://partybuild.example/mobile/exam/getPage?status=HasJoin");
                    break;
                case "未参加":
                    bundle.putString("_url", "http://partybuild.example/mobile/exam/getPage?status=NoJoin");
                    break;
            }
            fragment.setArguments(bundle);
            mTabPageAdapter.addFragment(fragment, title);
        }
        mTabPageAdapter.notifyDataSetChanged();
    }

}
