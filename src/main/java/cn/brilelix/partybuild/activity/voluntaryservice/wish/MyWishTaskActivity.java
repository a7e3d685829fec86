/*
 * Lists the current user's volunteer service tasks page by page and opens a task's page on tap.
 * loadData requests one page on a background thread using only the page index and size from
 * mPageManager. parseMessages then merges the reply into mWishTasks on the UI thread, and
 * MyWishTaskAdapter shows that shared list.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.MyWishTaskAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.WishTask;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：我的志愿服务任务
 */
@EActivity(R.layout.activity_xrecycleview)
public class MyWishTaskActivity extends XrecycleviewActivity {

    /**
     * Shared with MyWishTaskAdapter, so changes made in parseMessages appear when refreshView
     * runs.
     */
    private List<WishTask> mWishTasks = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("我的志愿服务任务", Gravity.CENTER);
    }


    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyWishTaskAdapter(this, mWishTasks);
    }

    @Override
    @Background(id = "MyWishTaskActivity_loadData")
    protected void loadData() {
        String url = "http://service.example/mobile/activity/getPage";
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // Only paging parameters are sent; no filter or user id is added here.
        String servData = NetHelper.getByFieldMap(url, mRetrofit, map);
        // A request interrupted by cancelAll in onDestroy stops here, with no error shown.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            // Both calls are posted to the UI thread in this order, so the list is updated before
            // the view refreshes.
            parseMessages(servData);
            refreshView();
        }

    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if (mWishTasks.isEmpty()) {
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<WishTask> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status means success; a missing status reads as 0 and shows desc instead.
            if (0 != jsonObject.optInt("status")) {
                // The page is nested: this object holds pageCount plus a second data field with
                // the task array.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<WishTask>>() {
                    }.getType();
                    List<WishTask> ts = gson.fromJson(data, listType);
                    // Gson returns null for an empty data string, and no tasks are then added.
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page index 0 replaces the list and higher indexes append. A failed first page therefore
        // leaves the list empty.
        if (mPageManager.getPageIndex() == 0) mWishTasks.clear();
        mWishTasks.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // Items come from mWishTasks, so each clicked object is a WishTask. Its theme becomes the
        // web view title and its view URI the address.
        WishTask wishTask = (WishTask) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", wishTask.getTheme());
        map.put("_url", wishTask.getViewUri());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // The id matches the @Background id on loadData, and true allows a running request to be
        // interrupted.
        BackgroundExecutor.cancelAll("MyWishTaskActivity_loadData", true);
        super.onDestroy();
    }
}
