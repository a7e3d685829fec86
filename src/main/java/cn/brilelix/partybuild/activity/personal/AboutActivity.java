/*
 * Shows the app's name and its current version name under a centred "关于我们" bar title; every view
 * is filled once, right after the views are bound.
 */
package cn.brilelix.partybuild.activity.personal;

import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.libs.update.VersionCodeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们：应用名称与版本
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends ToolBarBaseActivity {

    @ViewById
    TextView appName;
    @ViewById
    TextView version;

    @AfterViews
    void setViews() {
        setBarTitle("关于我们", Gravity.CENTER);
        appName.setText(R.string.app_name);
        // The label is "版本 " followed by whatever version name VersionCodeHelper reads for this
        // context.
        version.setText("版本 " + VersionCodeHelper.getInstance().getCurrentVersionName(this));
    }
}
