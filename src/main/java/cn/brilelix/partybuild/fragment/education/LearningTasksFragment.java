/*
 * A paged list of online lectures loaded from _url. loadData requests the page that mPageManager
 * points to, and parseMessages records the server's pageCount, then replaces the list on page 0 or
 * appends to it on later pages. The adapter's action button calls onHandleClickListener, which
 * shows a progress dialog and sends the item id to changeStatus. parseReceiveServ closes the
 * dialog and reloads on success. Tapping an item opens its detail page in a web view.
 */
package cn.brilelix.partybuild.fragment.education;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.OnlineLecturesAdapter;
import cn.brilelix.partybuild.data.education.OnlineLectures;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningTasksFragment extends BaseRecycleFragment implements OnlineLecturesAdapter.HandleClickListener {
    /**
     * The endpoint used for every page request in loadData.
     */
    String _url;

    private List<OnlineLectures> mOnlineLectures = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        xrecycleview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorF5));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before the views are bound, while xrecycleview is still null; the
        // check then skips the reload.
        super.setUserVisibleHint(isVisibleToUser);
        // A tab shown again reloads, so a task received on another tab appears under 已领取.
        if (isVisibleToUser && xrecycleview != null) onRefresh();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new OnlineLecturesAdapter(getActivity(), mOnlineLectures, 3, this);
    }

    @Override
    protected void loadData() {
        // Page size and index come from mPageManager, so the same URL serves every page.
        String servData = NetHelper.getNoFieldPages(_url, ((BaseActivity) getActivity()).getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
                refreshView();
            }
        }
    }

    void parseMessages(String servData) {
        List<OnlineLectures> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                // The payload is nested: "data" is an object holding "pageCount" and an inner
                // "data" array of lectures.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing pageCount is stored as 0.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<OnlineLectures>>() {
                    }.getType();
                    List<OnlineLectures> lectures = gson.fromJson(data, listType);
                    if (lectures != null) list.addAll(lectures);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 is a fresh load and replaces the list; later pages append. For example, page 0
        // with 10 items gives 10 rows, and page 1 with 10 more gives 20. A failed page 0 leaves
        // the list empty.
        if (mPageManager.getPageIndex() == 0) {
            mOnlineLectures.clear();
        }
        mOnlineLectures.addAll(list);
        Loger.d(mOnlineLectures);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        OnlineLectures onlineLectures = (OnlineLectures) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", onlineLectures.getTitle());
        map.put("_url", "http://app-server.example"
                + "/mobile/onlineClass/onlineClassDetail?id=" + onlineLectures.getId()
                + "&classId=" + onlineLectures.getClassId());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }

    @Override
    public void onDestroy() {
        // Both ids are cancelled so that neither a page load nor a status change runs after the
        // fragment is destroyed.
        BackgroundExecutor.cancelAll("LearningTasksFragment_receiveServ", true);
        BackgroundExecutor.cancelAll("LearningTasksFragment_loadData", true);
        super.onDestroy();
    }

    @Override
    public void onHandleClickListener(int id) {
        // The dialog is closed in parseReceiveServ once a response has been parsed.
        showProgressDialog(getActivity(), R.string.please_wait, R.string.receiveing);
        Map<String, Object> map = new HashMap<>();
        // id is the item id the adapter passes to this callback; it is the only field sent to
        // changeStatus.
        map.put("id", id);
        receiveServ("http://app-server.example/mobile/onlineClass/changeStatus", map);
    }

    void receiveServ(String url, Map<String, Object> map) {
        Loger.d(map);
        String servData = NetHelper.getByFieldMap(url, ((BaseActivity) getActivity()).getRetrofit(), map);
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseReceiveServ(servData);
            }
        }
    }

    void parseReceiveServ(String servData) {
        // The dialog is closed before the isDestroy check, so it goes away even when the fragment
        // is already destroyed; the check then skips the toast and the reload.
        dismissProgressDialog(getActivity());
        if (isDestroy) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                showToastInUI(getActivity(), R.string.receive_success);
                // onRefresh reloads the list, so the received task is shown with its new status.
                onRefresh();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
