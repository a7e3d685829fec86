/*
 * Paged list of one member's help records for the year extra: the member id comes from the stored
 * user before the base setup starts the first load, loadData fetches the current page on a
 * background thread, and parseMessages turns the reply into HelpRecord items, sets the page count
 * and hands the result to the base class to refresh the list.
 */
package cn.brilelix.partybuild.activity.help;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.help.HelpRecordAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.help.HelpRecord;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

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

/**
 * @description：帮扶记录（一年内）
 */
@EActivity(R.layout.activity_xrecycleview)
public class RecordHelpActivity extends XrecycleviewActivity {

    @Extra
    int year;

    /**
     * The adapter is given this same list, so it is only cleared and filled, never replaced.
     */
    private List<HelpRecord> mHelpRecords = new ArrayList<>();
    UserServer mUserServer = new UserServer();
    int partyMemberId;

    @Override
    protected void setUpViews() {
        User user = mUserServer.queryUserFromRealm();
        if (user != null) {
            partyMemberId = user.getPartyMemberId();
        }
        // super.setUpViews starts loadData, so partyMemberId must be set before this call.
        super.setUpViews();
        // Shows the year followed by 年帮扶记录.
        setBarTitle(year + "年帮扶记录", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HelpRecordAdapter(this, mHelpRecords);
    }

    @Override
    @Background(id = "RecordHelpActivity_loadData")
    protected void loadData() {
        String url = "http://partybuild.example/mobile/help/getHelpRecordPage";
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", partyMemberId);
        map.put("year", year);
        // Page index and size come from mPageManager, which onRefresh and onLoadMore have already
        // moved.
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap(url, getRetrofit(), map);
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<HelpRecord> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                // The page sits in a nested data object whose own data field holds the record
                // array as JSON text.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<HelpRecord>>() {
                    }.getType();
                    List<HelpRecord> ts = gson.fromJson(data, listType);
                    // A null Gson result adds nothing instead of failing.
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list, later pages append to it.
        if (mPageManager.getPageIndex() == 0) mHelpRecords.clear();
        mHelpRecords.addAll(list);
        // refreshView runs on every path, so the loading views are hidden even after a failed
        // status or bad JSON; e.g. page 0 with a failed status leaves an empty list.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        mUserServer.closeRealm();
        // Cancels a page fetch still running, matching the id on loadData.
        BackgroundExecutor.cancelAll("RecordHelpActivity_loadData", true);
        super.onDestroy();
    }
}
