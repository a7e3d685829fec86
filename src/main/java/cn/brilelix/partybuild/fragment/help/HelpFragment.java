/*
 * Shows the signed-in party member's pairing-assistance progress for the year passed in as a
 * fragment argument. setViews first sets both circular charts to zero. Each onResume reads the
 * user from Realm, stores the member id and starts loadData on a background thread. loadData sends
 * memberId and year to the server and passes a non-empty reply to parseMessages on the UI thread,
 * which fills the completion-rate text and the second chart. onDestroy closes Realm and cancels
 * the background task by its id.
 */
package cn.brilelix.partybuild.fragment.help;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.help.HelporActivity_;
import cn.brilelix.partybuild.activity.help.RecordHelpActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结对帮扶
 */
@EFragment(R.layout.fragment_help)
public class HelpFragment extends BaseFragment {
    public static final String TAG = HelpFragment.class.getName();
    @ViewById
    TextView member;//党员姓名
    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;
    @ViewById(R.id.circular_statistics2)
    CircularStatisticsView mCircularStatisticsView2;
    @FragmentArg
    int year;
    @ViewById(R.id.finish_rate)
    TextView finishRate;
    /**
     * Set in onResume from the Realm user before every load, because loadData reads it to build
     * the request.
     */
    private int partyMemberId;
    UserServer mUserServer = new UserServer();

    @AfterViews
    void setViews() {
        // Both charts start at zero so they have values before any reply arrives; parseMessages
        // only ever updates the second one.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setLabel(new String[]{"实际帮扶", "应帮扶"});
    }

    @Override
    public void onResume() {
        User user = mUserServer.queryUserFromRealm();
        // The member id must be stored before loadData is called, since the background task puts
        // it into the request map.
        partyMemberId = user.getPartyMemberId();
        loadData();
        member.setText("党员" + user.getPersonName());
        super.onResume();
    }

    /**
     * The task id here must match the one passed to BackgroundExecutor.cancelAll in onDestroy.
     */
    @Background(id = "HelpFragment_loadData")
    void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", partyMemberId);
        params.put("year", year);
        String msg = NetHelper.getByFieldMap("http://partybuild.example/mobile/help/getHelpBaseInfo", ((BaseActivity) getActivity()).getRetrofit(), params);
        // A reply equal to NetHelper.INTERRUPTED is dropped with no error and no parsing; an empty
        // reply goes to loadError instead.
        if (!NetHelper.INTERRUPTED.equals(msg)) {
            if (TextUtils.isEmpty(msg)) {
                loadError();
            } else {
                parseMessages(msg);
            }
        }
    }

    @UiThread
    void parseMessages(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optInt gives 0 for a missing status, so a reply without one is handled like a failed
            // status, and its desc text is shown as a toast.
            if (0 != jsonObject.optInt("status")) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // The rate is shown with a percent sign unless it is empty or the literal text
                // null, in which case 0% is shown.
                if (!TextUtils.isEmpty(dataObject.optString("rate")) && !"null".equals(dataObject.optString("rate"))) {
                    // The view fields are null-checked because this runs later than the request,
                    // and the views may no longer be bound by then.
                    if (finishRate != null)
                        finishRate.setText(dataObject.optString("rate") + "%");
                } else {
                    if (finishRate != null)
                        finishRate.setText("0%");
                }
                // optInt turns missing counts into 0, so the sweep-angle guard below also covers a
                // reply without shouldHelp.
                int shouldHelp = dataObject.optInt("shouldHelp");
                int finishedHelp = dataObject.optInt("finishedHelpObject");
                // The sweep angle is the finished share of 360 degrees, with a float cast so the
                // division is not truncated; 3 finished of 4 gives 270, none to help gives 0.
                if (mCircularStatisticsView2 != null)
                    mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(finishedHelp, shouldHelp, shouldHelp == 0 ? 0 : (float) finishedHelp / shouldHelp * 360));
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click(R.id.rightText)
    void addRecord() {
        Map<String, Object> params = new HashMap<>();
        // The extras travel as a map, so the flag and the year reach HelporActivity_ together.
        params.put("flag", HelpFragment.class.getSimpleName());
        params.put("year", year);
        openActivity(HelporActivity_.class, getActivity(), params);
    }

    @Click(R.id.leftText)
    void lookRecord() {
        openActivity(RecordHelpActivity_.class, getActivity(), "year", year);
    }

    @Override
    public void onDestroy() {
        // Realm is closed first, then the load task is cancelled with interruption allowed, which
        // is the case loadData drops as INTERRUPTED.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("HelpFragment_loadData", true);
        super.onDestroy();
    }
}
