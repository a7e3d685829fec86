/*
 * Shows the wish completion panel: the wish total, the finished count and a rate dial. Once the
 * views are bound, setViews sets the labels and a 0% dial, then starts loadData. loadData requests
 * _url on a background thread and passes the reply text to parseMessages on the UI thread.
 * parseMessages fills the two counts and the dial. An interrupted request ends quietly, and an
 * empty reply goes to loadError.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心榜：心愿达成率（心愿总数、完成总数和达成率表盘）
 */
@EFragment(R.layout.fragment_love_wish_finish)
public class LoveWishFinishFragment extends BaseFragment {
    /**
     * Shows the finished count; claimCount beside it shows the wish total.
     */
    @ViewById(R.id.banjie_count)
    TextView banjieCount;
    @ViewById(R.id.banjie_count_label)
    TextView banjieCountLabel;
    @ViewById(R.id.claim_count)
    TextView claimCount;
    @ViewById(R.id.claim_count_label)
    TextView claimCountLabel;
    /**
     * Dial that takes a percentage from 0 to 100, plus a text label.
     */
    @ViewById(R.id.rate)
    WishAchievementRateView mWishAchievementRateView;
    @ViewById(R.id.wish_count_ly)
    LinearLayout wishCountLy;

    /**
     * Full address of the rate endpoint, requested with no parameters.
     */
    @FragmentArg
    String _url;

    @AfterViews
    void setViews() {
        // Starts the dial at 0, so it shows a value before the reply arrives and after a failed
        // one.
        mWishAchievementRateView.setRate(0.0f);
        mWishAchievementRateView.setTextLabel("心愿达成率");
        claimCountLabel.setText("心愿总数");
        banjieCountLabel.setText("完成总数");
        // The reply has two counts: the wish total under 心愿总数 and the finished ones beside it.
        wishCountLy.setVisibility(View.GONE);
        loadData();
    }

    /**
     * No task id: a shared cancel id would let another destroyed tab of LoveListActivity stop this
     * load. A late reply is dropped in parseMessages.
     */
    @Background
    void loadData() {
        // The activity must be a BaseActivity that supplies the Retrofit; NetHelper returns an
        // empty string when that Retrofit is null, which leads to loadError.
        String servData = NetHelper.getNoField(_url, ((BaseActivity) getActivity()).getRetrofit());
        // Interruption is not an error here, so no loadError is shown.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status means success; a status of 0, or a missing one since optInt then
            // gives 0, shows the desc text as a toast.
            if (0 != jsonObject.optInt("status")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optInt gives 0 for a missing count, so an absent field shows as 0 rather
                    // than failing.
                    int totalCount = data.optInt("totalCount");
                    // The finished count is read from the key finishiCount, spelled exactly so.
                    int finishCount = data.optInt("finishiCount");
                    claimCount.setText("" + totalCount);
                    banjieCount.setText("" + finishCount);
                    // setRate takes a percentage: 1 of 4 finished shows 25.00%
                    mWishAchievementRateView.setRate(totalCount == 0 ? 0.0f : finishCount * 100.0f / totalCount);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
