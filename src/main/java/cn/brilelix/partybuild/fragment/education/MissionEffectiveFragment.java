/*
 * Shows task completion counts and a completion rate. After the views are bound, setViews relabels
 * the counters and the rate view, hides the wish count row and starts loadData. loadData runs on a
 * background thread under a fixed id, fetches the finish counts and passes the reply to loadError
 * or to parseMessages on the UI thread. parseMessages fills two counters and the rate. onDestroy
 * cancels the background task by the same id.
 */
package cn.brilelix.partybuild.fragment.education;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.WishAchievementRateView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_love_wish_finish)
public class MissionEffectiveFragment extends BaseFragment{
    @ViewById(R.id.banjie_count)
    TextView banjieCount;
    @ViewById(R.id.banjie_count_label)
    TextView banjieCountLabel;
    @ViewById(R.id.claim_count)
    TextView claimCount;
    @ViewById(R.id.claim_count_label)
    TextView claimCountLabel;
    @ViewById(R.id.rate)
    WishAchievementRateView mWishAchievementRateView;

    @ViewById(R.id.wish_count_ly)
    LinearLayout wishCountLy;

    @FragmentArg
    String _url;

    @AfterViews
    void setViews(){
        // The rate shows zero until a reply has been parsed.
        mWishAchievementRateView.setRate(0.0f);
        mWishAchievementRateView.setTextLabel("任务完成率");
        claimCountLabel.setText("任务总数");
        banjieCountLabel.setText("完成总数");
        wishCountLy.setVisibility(View.GONE);
        loadData();
    }

    /**
     * This id must match the string given to cancelAll in onDestroy.
     */
    @Background(id = "MissionEffectiveFragment_loadData")
    void loadData() {
        String servData = NetHelper.getNoField("http://server.example/mobile/exam/getFinishCount",((BaseActivity)getActivity()).getRetrofit());
        // An "interrupted" reply is dropped without parsing; an empty reply shows the load error.
        if(!NetHelper.INTERRUPTED.equals(servData)){
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    @UiThread
    void parseMessages(String servData) {
        // The UI task can arrive after teardown, so it returns without touching any view once
        // isDestroy is set.
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any nonzero status counts as success; zero, or a missing status that optInt reads as
            // 0, shows desc in a toast.
            if (0 != jsonObject.optInt("status")) {
                JSONObject data=jsonObject.optJSONObject("data");
                // Missing keys read as 0. For example, totalCount 12 and finishiCount 3 give a
                // rate of 3*100.0f/12 = 25.0.
                int totalCount=data.optInt("totalCount");
                int finishCount=data.optInt("finishiCount");
                claimCount.setText("" + totalCount);
                banjieCount.setText("" + finishCount);
                // no tasks counts as a rate of zero
                mWishAchievementRateView.setRate(totalCount == 0 ? 0.0f : finishCount*100.0f/totalCount);
            }else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A parse failure is only logged, so the counters and rate keep their previous values.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // The true argument also interrupts a task that is already running.
        BackgroundExecutor.cancelAll("MissionEffectiveFragment_loadData", true);
        super.onDestroy();
    }
}
