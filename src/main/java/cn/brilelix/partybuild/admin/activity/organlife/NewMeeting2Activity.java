package cn.brilelix.partybuild.admin.activity.organlife;

import android.view.Gravity;

import cn.brilelix.partybuild.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 民主评议党员: the new-meeting form of NewMeetingActivity (same extras typeName, organId,
 * typeCode), titled by its type.
 */
@EActivity(R.layout.activity_new_meeting)
public class NewMeeting2Activity extends NewMeetingActivity {

    /**
     * Runs after NewMeetingActivity's setViews, so this title replaces "新增会议".
     */
    @AfterViews
    void setMeeting2Title() {
        setBarTitle(typeName, Gravity.CENTER);
    }
}
