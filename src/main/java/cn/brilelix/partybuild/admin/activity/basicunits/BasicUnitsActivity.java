/*
 * Menu screen whose title comes from the _title extra and whose three buttons open either the
 * create screen or the shared info list.
 */
package cn.brilelix.partybuild.admin.activity.basicunits;

import android.view.Gravity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_basic_units)
public class BasicUnitsActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        Loger.d(_title);
        setBarTitle(_title, Gravity.CENTER);
    }

    /**
     * Handle and summary both open ActionInfoListActivity_ and differ only in the "flag" extra: 0
     * for handle and 1 for summary.
     */
    @Click({R.id.action_create, R.id.action_handle, R.id.action_summary})
    void click(View v) {
        switch (v.getId()) {
            case R.id.action_create:
                openActivity(ActionCreateActivity_.class);
                break;
            case R.id.action_handle:
                openActivity(ActionInfoListActivity_.class, "flag", 0);
                break;
            case R.id.action_summary:
                openActivity(ActionInfoListActivity_.class, "flag", 1);

                break;
        }
    }
}
