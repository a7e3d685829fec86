package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.text.TextUtils;

import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * 爱心榜排名 tab 基类：读取 _url 的排名列表。The first three entries form the podium grid, the rest
 * follow its header row (the subclass's id -1092 marker) in the list. Subclasses give the bean
 * class, the header row and the adapter built on mRanks and mTopThree.
 */
@EFragment
public abstract class LoveRankFragment<T> extends BaseRecycleFragment {
    @FragmentArg
    protected String _url;

    // The adapter keeps both list instances, so parseMessages refills them in place.
    protected List<T> mTopThree = new ArrayList<>();
    protected List<T> mRanks = new ArrayList<>();

    @AfterViews
    protected void setViews() {
        setNoMoreFooter();
    }

    protected abstract Class<T> beanClass();

    /**
     * The marker row (id -1092) that the adapter draws as the podium grid.
     */
    protected abstract T headerRow();

    /**
     * No task id: the tabs of LoveListActivity are separate fragments, and a shared cancel id would
     * let one destroyed tab stop another's load. A late reply is dropped in parseMessages.
     */
    @Background
    @Override
    protected void loadData() {
        String servData = NetHelper.getNoField(_url, ((BaseActivity) getActivity()).getRetrofit());
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    protected void parseMessages(String servData) {
        if (isDestroy) return;
        List<T> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                List<T> ts = new Gson().fromJson(data, TypeToken.getParameterized(List.class, beanClass()).getType());
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mRanks.clear();
        mTopThree.clear();
        if (!list.isEmpty()) {
            // header row that shows the podium grid
            mRanks.add(headerRow());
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
                mRanks.add(list.get(i));
            }
        }
        refreshView();
    }
}
