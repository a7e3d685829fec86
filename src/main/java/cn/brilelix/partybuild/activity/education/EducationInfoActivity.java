/*
 * Lists task reminders page by page. loadData fetches the current page on a background task,
 * parseMessages turns the reply into EducationInfo items on the UI thread, and tapping an item
 * opens its detail URL in the web view screen. Page size and index come from the base class's page
 * manager; a first page replaces the list and later pages are appended.
 */
package cn.brilelix.partybuild.activity.education;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.EducationInfoAdapter;
import cn.brilelix.partybuild.data.education.EducationInfo;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * only 【任务提醒】
 */
@EActivity(R.layout.activity_xrecycleview)
public class EducationInfoActivity extends XrecycleviewActivity {

    List<EducationInfo> mEducationInfo = new MSaveList<>();
    UserServer mUserServer = new UserServer();
    int userId;
    int partyMemberId;

    @Override
    protected void setUpViews() {
        // Read from the locally stored user before the base setup runs.
        userId = mUserServer.queryUserFromRealm().getUserId();
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        setBarTitle("任务提醒", Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new EducationInfoAdapter(this, mEducationInfo);
    }

    @Override
    @Background(id = "EducationInfoActivity_loadData")
    protected void loadData() {
        String url = "http://partybuild.example/mobile/educationInfo/getPage";
        String servData = NetHelper.getNoFieldPages(url, getRetrofit(), mPageManager.getPageSize(), mPageManager.getPageIndex());
        // INTERRUPTED means the task was cancelled, as onDestroy does, so nothing is shown or
        // reported.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        // An empty reply is treated as a failed load.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<EducationInfo> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A non-zero status is success: the page count is stored for paging and the inner
            // "data" string, a JSON array, is mapped by Gson; a null result adds nothing.
            if (0 != jsonObject.optInt("status")) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    mPageManager.setPageCount(dataJsonObject.optInt("pageCount"));
                    String list = dataJsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<EducationInfo>>() {
                    }.getType();
                    List<EducationInfo> _data = gson.fromJson(list, listType);
                    if (_data != null) data.addAll(_data);
                }
            } else {
                // A failed status shows the server's desc and carries on with an empty batch, so
                // on the first page the list is emptied.
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
            return;
        }
        // Page index 0 is a refresh and replaces the items; later pages append, e.g. 10 items on
        // page 0 then 10 on page 1 give 20.
        if (mPageManager.getPageIndex() == 0) {
            mEducationInfo.clear();
        }
        mEducationInfo.addAll(data);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // This adapter holds EducationInfo items; their title and detail URL go out as the _title
        // and _url extras.
        EducationInfo educationInfo = (EducationInfo) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", educationInfo.getTitle());
        map.put("_url", educationInfo.getDetailUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // The id matches the @Background id on loadData.
        BackgroundExecutor.cancelAll("EducationInfoActivity_loadData", true);
        super.onDestroy();
    }
}
