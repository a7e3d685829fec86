/*
 * Shows an otherwise empty page whose bar carries the title handed in through the _title extra.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 走访联系: opens with its title in the bar.
 */
@EActivity(R.layout.activity_title_only)
public class VisitContactActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        // _title stays null when the starting intent carries no such extra.
        setBarTitle(_title, Gravity.CENTER);
    }
}
