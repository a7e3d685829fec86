package cn.brilelix.partybuild.admin.activity.organlife;

import android.view.Gravity;

import cn.brilelix.partybuild.R;

import org.androidannotations.annotations.EActivity;

/**
 * 民主评议党员: the new-meeting form of NewMeetingActivity (same extras typeName, organId,
 * typeCode), titled by its type.
 */
@EActivity(R.layout.activity_new_meeting)
public class NewMeeting2Activity extends NewMeetingActivity {

    /**
     * Called through NewMeetingActivity's @AfterViews; the type's name replaces "新增会议".
     */
    @Override
    void setViews() {
        super.setViews();
        setBarTitle(typeName, Gravity.CENTER);
    }
}
