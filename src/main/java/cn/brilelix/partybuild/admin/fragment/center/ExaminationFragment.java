/*
 * Shows an organisation's assessment header and, on request, a breakdown for one category.
 * setViews loads the overall statistics for scope 0. parseStatisScore fills the header and saves
 * that scope in the scope field, which later category loads read. Each category click goes to one
 * get*Statis method, and each of those calls loadCategory with a category name. parseStatis then
 * shows the result in a dialog. The network calls block, and onDestroy cancels all six background
 * ids.
 */
package cn.brilelix.partybuild.admin.fragment.center;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.MyRatingBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考核中心. Written without annotations: the hand-written ExaminationFragment_ binds the views and
 * the clicks, reads the isShowTitle argument and runs the get*Statis methods in the background
 * (ids "ExaminationFragment_reward", "_education", "_fee", "_life", "_serve", "_getStatis") and the
 * parse methods on the UI thread.
 */
public class ExaminationFragment extends BaseFragment {
    /**
     * Both endpoints take their parameters as a field map built per request.
     */
    private static final String STATIS_URL = "http://partybuild.example/mobile/examination/getStatis";
    private static final String CATEGORY_URL = "http://partybuild.example/mobile/examination/getCategoryStatis";

    /**
     * When false, setViews hides the toolbar.
     */
    boolean isShowTitle;

    TextView title;//组织名称
    TextView name;//负责人
    TextView label;//评定等级
    LinearLayout toolbar;
    TextView branch;//上级组织
    MyRatingBar ratingBar;
    TextView score;

    /**
     * The scope of the score on show (0 = own organisation, 1 = superior level); the categories
     * are loaded for the same scope.
     */
    private int scope;
    /**
     * reward, recognize and team (奖惩/表彰/班子建设) share the reward loader; this is the one asked
     * for last.
     */
    private String rewardCategory = "reward";

    /**
     * The first load is always for the organisation's own level (scope 0), and isShowTitle must
     * already be set when this runs.
     */
    void setViews() {
        toolbar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        getStatis(0);
    }

    void reward(View view) {
        // Ids not listed here are ignored. Reward, recognize and team first save their name so
        // that the shared loader knows which one to fetch.
        switch (view.getId()) {
            case R.id.reward:
                rewardCategory = "reward";
                getRewardStatis();
                break;
            case R.id.recognize:
                rewardCategory = "recognize";
                getRewardStatis();
                break;
            case R.id.team:
                rewardCategory = "team";
                getRewardStatis();
                break;
            case R.id.education:
                getEducationStatis();
                break;
            case R.id.fee:
                getFeeStatis();
                break;
            case R.id.life:
                getLifeStatis();
                break;
            case R.id.serve:
                getServeStatis();
                break;
        }
    }

    /**
     * rewardCategory is read when this runs, so it loads whichever of the three names was saved
     * last.
     */
    void getRewardStatis() {
        loadCategory(rewardCategory);
    }

    void getEducationStatis() {
        loadCategory("education");
    }

    void getFeeStatis() {
        loadCategory("fee");
    }

    void getLifeStatis() {
        loadCategory("life");
    }

    void getServeStatis() {
        loadCategory("serve");
    }

    /**
     * Runs on the caller's (background) thread.
     */
    private void loadCategory(String category) {
        // The field is copied once so the request and the dialog's "本级/上级" label use the same
        // scope, even if a header reload changes the field meanwhile.
        int scope = this.scope;
        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        map.put("scope", scope);
        String servData = NetHelper.getByFieldMap(CATEGORY_URL, ((BaseActivity) getActivity()).getRetrofit(), map);
        // A cancelled request ends quietly.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        // An empty reply counts as a failed load.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseStatis(servData, scope);
        }
    }

    /**
     * The requested scope is passed on, so the header records the scope that actually loaded.
     */
    void getStatis(int scope) {
        Map<String, Object> map = new HashMap<>();
        map.put("scope", scope);
        String servData = NetHelper.getByFieldMap(STATIS_URL, ((BaseActivity) getActivity()).getRetrofit(), map);
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseStatisScore(servData, scope);
        }
    }

    /**
     * Shows one category: its title and score, and one "name：value" line per item.
     */
    void parseStatis(String servData, int scope) {
        // A reply can arrive after the fragment is gone, and the dialog needs a live activity.
        if (isDestroy || getActivity() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success.
            if (0 != jsonObject.optInt("status")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // For example, scope 0 with score 92.5 gives "本级得分：92.5", and a missing score
                // gives "本级得分：0".
                text.append(scope == 0 ? "本级" : "上级").append("得分：").append(formatScore(data.optDouble("score", 0)));
                JSONArray items = data.optJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (item == null) {
                            continue;
                        }
                        text.append("\n").append(item.optString("name")).append("：").append(item.optString("value"));
                    }
                }
                // The button's listener is null, so "确定" only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(data.optString("title"))
                        .setMessage(text.toString())
                        .setPositiveButton("确定", null)
                        .show();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * Fills the header: organisation, person in charge, superior organisation, rating word, and
     * the score (0..100) with the rating bar at score/20 stars.
     */
    void parseStatisScore(String servData, int scope) {
        // A null title means the views are not bound yet, so there is nothing to fill.
        if (isDestroy || title == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // The scope is saved only after a successful reply, so a failed reload leaves
                // categories on the scope whose header is still shown.
                this.scope = scope;
                title.setText(data.optString("title"));
                name.setText(data.optString("name"));
                branch.setText(data.optString("branch"));
                label.setText(data.optString("label"));
                double value = data.optDouble("score", 0);
                score.setText(formatScore(value));
                // The 0..100 score becomes 0..5 stars; for example, 90 gives 4.5 stars.
                ratingBar.setRating((float) (value / 20));
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * Whole values go through a long so no trailing ".0" appears; other values keep Double's own
     * text.
     */
    private String formatScore(double value) {
        // 95.0 shows as "95", 92.5 as "92.5".
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public void onDestroy() {
        // Each id is cancelled with interrupt, so a request still in flight ends before the
        // fragment is torn down.
        BackgroundExecutor.cancelAll("ExaminationFragment_reward", true);
        BackgroundExecutor.cancelAll("ExaminationFragment_education", true);
        BackgroundExecutor.cancelAll("ExaminationFragment_fee", true);
        BackgroundExecutor.cancelAll("ExaminationFragment_life", true);
        BackgroundExecutor.cancelAll("ExaminationFragment_serve", true);
        BackgroundExecutor.cancelAll("ExaminationFragment_getStatis", true);
        super.onDestroy();
    }
}
