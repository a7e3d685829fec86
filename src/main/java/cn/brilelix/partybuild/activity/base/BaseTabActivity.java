/*
 * Base for tabbed pages: once views are injected it links a TabPageAdapter to the ViewPager and
 * the TabLayout, subclasses fill the adapter, and setSelectTabIndex moves to a page only within
 * the adapter's current count.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.brilelix.partybuild.adapter.base.TabPageAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 标签页页面基类（布局 activity_tab_layout）：子类向 mTabPageAdapter 添加 fragment 后 notifyDataSetChanged
 */
@EActivity
public abstract class BaseTabActivity extends ToolBarBaseActivity {

    @ViewById
    protected TabLayout tabLayout;

    @ViewById
    protected ViewPager viewPager;

    protected TabPageAdapter mTabPageAdapter;

    /**
     * 无布局的页面（如 TestActivity）没有这两个控件，此时不建适配器
     */
    @AfterViews
    protected void setUpViews() {
        if (viewPager == null || tabLayout == null) return;
        mTabPageAdapter = new TabPageAdapter(getSupportFragmentManager());
        // The adapter must be set before setupWithViewPager, which builds the tabs from its page
        // titles.
        viewPager.setAdapter(mTabPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setSelectTabIndex(int index) {
        // An index equal to or above the count is ignored, e.g. index 3 with three fragments does
        // nothing.
        if (viewPager != null && index < mTabPageAdapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }
}
