/*
 * Shows the activity_title_only layout and puts the _title extra, centered, in the toolbar; the
 * page loads no data.
 */
package cn.brilelix.partybuild.activity.instructor;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 党建指导员: opens with its title in the bar.
 */
@EActivity(R.layout.activity_title_only)
public class InstructorActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        // The shown name comes only from the caller's _title extra.
        setBarTitle(_title, Gravity.CENTER);
    }
}
