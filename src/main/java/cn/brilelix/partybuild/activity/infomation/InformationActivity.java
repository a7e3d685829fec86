/*
 * Shows the activity_title_only layout with the _title extra centered in the toolbar; nothing else
 * is loaded.
 */
package cn.brilelix.partybuild.activity.infomation;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 党建资讯: opens with its title in the bar.
 */
@EActivity(R.layout.activity_title_only)
public class InformationActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        // _title arrives as an intent extra, so the caller decides the shown name.
        setBarTitle(_title, Gravity.CENTER);
    }
}
