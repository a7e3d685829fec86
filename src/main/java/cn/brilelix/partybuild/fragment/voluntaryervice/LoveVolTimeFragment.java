package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.love.LoveVolTimeAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爱心榜：志愿服务时长。The first three entries form the podium grid, the rest follow its header
 * row (volId -1092) in the list.
 */
@EFragment(R.layout.xrecycleview)
public class LoveVolTimeFragment extends BaseRecycleFragment {
    @FragmentArg
    String _url;

    private List<LoveVolTime> mTopThree = new ArrayList<>();
    private List<LoveVolTime> mLoveVolTimes = new ArrayList<>();

    @AfterViews
    void setViews() {
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter keeps both list instances, so parseMessages refills them in place.
        return new LoveVolTimeAdapter(getActivity(), mLoveVolTimes, mTopThree);
    }

    /**
     * No task id: the tabs of LoveListActivity are separate fragments, and a shared cancel id would
     * let one destroyed tab stop another's load. A late reply is dropped in parseMessages.
     */
    @Background
    @Override
    protected void loadData() {
        String servData = NetHelper.getNoField(_url, ((BaseActivity) getActivity()).getRetrofit());
        if ("interrupted".equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        if (isDestroy) return;
        List<LoveVolTime> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<LoveVolTime>>() {
                }.getType();
                List<LoveVolTime> ts = gson.fromJson(data, listType);
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mLoveVolTimes.clear();
        mTopThree.clear();
        if (!list.isEmpty()) {
            // header row that shows the podium grid
            mLoveVolTimes.add(new Gson().fromJson("{\"volId\":-1092}", LoveVolTime.class));
        }
        // the first three go to the podium, second place first so that first place sits in the
        // middle cell: [A, B, C, D] gives the podium [B, A, C] and the list [header, D]
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                if (i == 1) {
                    mTopThree.add(0, list.get(i));
                } else {
                    mTopThree.add(list.get(i));
                }
            } else {
                mLoveVolTimes.add(list.get(i));
            }
        }
        refreshView();
    }
}
