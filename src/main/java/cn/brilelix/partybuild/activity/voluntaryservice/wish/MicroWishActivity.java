/*
 * Shows the micro-wish list as four fixed tabs, each a MicroWishFragment_ given a different list
 * address. loadData fills types with the tab labels without any network call. setTabFragment then
 * maps each label to a URL that filters by wish status. The options menu opens the user's own
 * claimed wishes.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment;
import cn.brilelix.partybuild.fragment.voluntaryervice.MicroWishFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * @description：微心愿
 */
@EActivity(R.layout.activity_tab_layout)
@OptionsMenu(R.menu.mywish_menu)
public class MicroWishActivity extends BaseTabActivity {

    /**
     * Tab labels in display order. setTabFragment switches on these exact strings, so renaming a
     * label also means changing its case.
     */
    List<String> types = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("微心愿", Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // loadData appends to types without clearing it, so it must run only once, before the tabs
        // are built.
        loadData();
        setTabFragment();
    }

    void loadData() {
        types.add("全部");
        types.add("未认领");
        types.add("已认领");
        types.add("已完成");
    }


    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            if (types.size() > 0) {
                mTabPageAdapter.clear();
            }
            for (String type : types) {
                MicroWishFragment fragment = new MicroWishFragment_();
                Bundle bundle = new Bundle();
                // The first label uses the unfiltered page URL, and the others add wishStatus
                // UnClaim, Claim or Finish. A label with no case leaves the bundle without _url.
                switch (type) {
                    case "全部":
                        bundle.putString("_url", "http://service.example/mobile/microWish/getMicroWishPage");
                        break;
                    case "未认领":
                        bundle.putString("_url",
                                "http://service.example/mobile/microWish/getMicroWishPage?wishStatus=UnClaim");
                        break;
                    case "已认领":
                        bundle.putString("_url",
                                "http://service.example/mobile/microWish/getMicroWishPage?wishStatus=Claim");
                        break;
                    case "已完成":
                        bundle.putString("_url",
                                "http://service.example/mobile/microWish/getMicroWishPage?wishStatus=Finish");
                        break;
                }
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment, type);

            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @OptionsItem(R.id.myWish)
    boolean myWish() {
        // Starts MyWishActivity_ without the flag extra, so that screen opens with no status
        // filter.
        openActivity(MyWishActivity_.class);
        return false;
    }
}
