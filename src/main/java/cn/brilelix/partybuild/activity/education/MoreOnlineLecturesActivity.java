/*
 * Lists online lectures one page at a time from an endpoint and under a title that the caller
 * passes as extras. loadData fetches a page on a background task and parseMessages maps the reply
 * into OnlineLectures on the UI thread, replacing the list on the first page and appending after
 * it. Tapping a lecture opens its detail page, built from the lecture and class ids, in the web
 * view screen.
 */
package cn.brilelix.partybuild.activity.education;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.OnlineLecturesAdapter;
import cn.brilelix.partybuild.data.education.OnlineLectures;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xrecycleview)
public class MoreOnlineLecturesActivity extends XrecycleviewActivity {

    List<OnlineLectures> mOnlineLectures = new MSaveList<>();
    UserServer mUserServer = new UserServer();
    int userId;
    int partyMemberId;
    /**
     * List endpoint, passed to getNoFieldPages together with the page size and index.
     */
    @Extra
    String url;
    @Extra
    String title;

    @Override
    protected void setUpViews() {
        // Both ids come from the locally stored user and are read before the base setup.
        userId = mUserServer.queryUserFromRealm().getUserId();
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        setBarTitle(title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new OnlineLecturesAdapter(this, mOnlineLectures, 2);
    }

    @Override
    @Background(id = "MoreOnlineLecturesActivity_loadData")
    protected void loadData() {
        String servData = NetHelper.getNoFieldPages(url, getRetrofit(), mPageManager.getPageSize(), mPageManager.getPageIndex());
        // A cancelled fetch, such as one stopped by onDestroy, returns without showing anything.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            // An empty reply is reported through loadError.
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<OnlineLectures> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Only a non-zero status is parsed: the page count feeds paging, and the nested "data"
            // JSON array becomes OnlineLectures through Gson, with a null result adding nothing.
            if (0 != jsonObject.optInt("status")) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    mPageManager.setPageCount(dataJsonObject.optInt("pageCount"));
                    String list = dataJsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<OnlineLectures>>() {
                    }.getType();
                    List<OnlineLectures> _data = gson.fromJson(list, listType);
                    if (_data != null) data.addAll(_data);
                }
            } else {
                // A failed status shows desc and goes on with no items, which still clears the
                // list when this is page 0.
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
            return;
        }
        // Page 0 replaces the lectures; any later page is appended to those already shown.
        if (mPageManager.getPageIndex() == 0) {
            mOnlineLectures.clear();
        }
        mOnlineLectures.addAll(data);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        OnlineLectures onlineLectures = (OnlineLectures) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", onlineLectures.getTitle());
        // The detail address carries the lecture's id and class id, e.g. id 7 and class 3 give
        // "?id=7&classId=3".
        map.put("_url", "http://partybuild.example/mobile/onlineClass/onlineClassDetail?id=" + onlineLectures.getId() + "&classId=" + onlineLectures.getClassId());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // The id matches the @Background id on loadData.
        BackgroundExecutor.cancelAll("MoreOnlineLecturesActivity_loadData", true);
        super.onDestroy();
    }
}
