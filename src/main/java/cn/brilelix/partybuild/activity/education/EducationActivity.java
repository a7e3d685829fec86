/*
 * Shows EducationFragment in the container under a centred title from the _title extra, with
 * isHide set to true in the fragment's arguments.
 */
package cn.brilelix.partybuild.activity.education;

import android.os.Bundle;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.education.EducationFragment;
import cn.brilelix.partybuild.fragment.education.EducationFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_container)
public class EducationActivity extends ToolBarBaseActivity {

    /**
     * Supplied by the caller; set as the bar title once the views exist.
     */
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        EducationFragment educationFragment = new EducationFragment_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHide", true);
        educationFragment.setArguments(bundle);
        showFragment(R.id.container, educationFragment, EducationFragment.TAG);
    }
}
