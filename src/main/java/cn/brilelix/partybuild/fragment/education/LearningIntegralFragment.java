/*
 * Shows a points ranking. loadData runs in the background under a fixed id and fetches the sorted
 * list. parseMessages runs on the UI thread and splits the results: the first three go to
 * mTopThree for the podium, and the rest go to mLearningIntegrals after a header entry. The
 * adapter built in setBaAdapter receives both lists, so they are cleared and refilled rather than
 * replaced.
 */
package cn.brilelix.partybuild.fragment.education;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.LearningIntegralAdapter;
import cn.brilelix.partybuild.data.education.LearningIntegral;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class LearningIntegralFragment extends BaseRecycleFragment {
    @FragmentArg
    String _url;

    private List<LearningIntegral> mTopThree = new ArrayList<>();
    private List<LearningIntegral> mLearningIntegrals = new ArrayList<>();

    @AfterViews
    void setViews() {
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new LearningIntegralAdapter(getActivity(), mLearningIntegrals, mTopThree);
    }

    /**
     * The id matches the cancelAll call in onDestroy, which lets a pending or running request be
     * stopped when the fragment goes away.
     */
    @Background(id = "LearningIntegralFragment_loadData")
    @Override
    protected void loadData() {
        String servData = NetHelper.getNoField("http://app-server.example/mobile/exam/getPointSortList", ((BaseActivity) getActivity()).getRetrofit());
        // The INTERRUPTED marker skips both error handling and parsing; an empty response goes to
        // loadError.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
                refreshView();
            }
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<LearningIntegral> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success; otherwise the server's "desc" text is shown
            // and the list stays empty, so the ranking is cleared below.
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    Loger.d(data);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<LearningIntegral>>() {
                    }.getType();
                    List<LearningIntegral> integrals = gson.fromJson(data, listType);
                    if (integrals != null) list.addAll(integrals);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // The header entry is added only when data arrived, so an empty or failed load leaves both
        // the ranking and the podium empty.
        mLearningIntegrals.clear();
        if (!list.isEmpty()) {
            // header entry of the ranking list
            mLearningIntegrals.add(new LearningIntegral(-2038));
        }
        mTopThree.clear();
        // the first three go to the podium, second place in the middle slot
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                // With ranks A, B, C in order: i=0 appends A, giving [A]; i=1 inserts B at index
                // 0, giving [B, A]; i=2 appends C, giving [B, A, C].
                if (i == 1) {
                    mTopThree.add(0, list.get(i));
                } else {
                    mTopThree.add(list.get(i));
                }
            } else {
                // Entries from index 3 on follow the header entry in their original order.
                mLearningIntegrals.add(list.get(i));
            }
        }
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        Loger.d(object);
    }

    @Override
    public void onDestroy() {
        // Cancels the task started by loadData under the same id, interrupting it if it is
        // running.
        BackgroundExecutor.cancelAll("LearningIntegralFragment_loadData", true);
        super.onDestroy();
    }
}
