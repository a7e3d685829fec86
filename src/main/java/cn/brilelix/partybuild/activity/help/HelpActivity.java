package cn.brilelix.partybuild.activity.help;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.help.HelpFragment;
import cn.brilelix.partybuild.fragment.help.HelpFragment_;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * @description：结对帮扶
 * Hosts HelpFragment for the current year. The fragment fetches its numbers again in onResume, so
 * they are fresh when the user comes back from adding a record.
 */
@EActivity(R.layout.activity_container)
public class HelpActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        HelpFragment helpFragment = HelpFragment_.builder()
                .year(Calendar.getInstance().get(Calendar.YEAR))
                .build();
        showFragment(R.id.container, helpFragment, HelpFragment.TAG);
    }
}
