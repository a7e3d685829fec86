package cn.brilelix.partybuild.activity.organlife;

import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.admin.activity.organlife.SysOrganLifeActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @description：组织生活（党员）
 * The member twin of SysOrganLifeActivity: the same type/date/organ filters, list and detail page
 * (all inherited, including the "_title" extra), without the administrator's "add" action.
 */
@EActivity(R.layout.activity_sys_organ_life)
public class OrganLifeActivity extends SysOrganLifeActivity {

    @ViewById(R.id.add)
    View addView;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // Members only read the meetings; creating one is left to administrators.
        addView.setVisibility(View.GONE);
    }
}
