/*
 * Loads the volunteer-service index from the server, shows it as a list of containers and routes a
 * tapped entry to its page. setViews wires the adapter and starts loadData on a background thread;
 * the reply is parsed on the UI thread into mContainers, which the adapter reads. pageTitle,
 * createAdapter and indexUrl are the points a subclass can change. onDestroy cancels the pending
 * load by the same id the background task uses.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.activity.voluntaryservice.love.LoveListActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishTaskActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.VoluServiceContainerAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：志愿服务
 * The entries come from the server as containers: a carousel, a two-column grid and plain lists.
 */
@EActivity(R.layout.activity_volu_service)
public class VoluServiceActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    @Extra
    protected String _title;

    @ViewById
    protected RecyclerView recycleview;

    /**
     * Shared with the adapter from createAdapter; parseMessages empties and refills this same list
     * instead of replacing it.
     */
    protected List<VoluServiceContainer> mContainers = new ArrayList<>();
    private BaseAdapter mAdapter;

    @AfterViews
    protected void setViews() {
        // Order matters: the adapter must exist before loadData runs, since parseMessages calls
        // notifyDataSetChanged on mAdapter.
        setBarTitle(pageTitle(), Gravity.CENTER);
        mAdapter = createAdapter();
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(mAdapter);
        loadData();
    }

    /**
     * The hooks the admin hub (SysVoluServiceActivity) overrides.
     */
    protected String pageTitle() {
        return _title;
    }

    protected BaseAdapter createAdapter() {
        return new VoluServiceContainerAdapter(this, mContainers, this);
    }

    protected String indexUrl() {
        return "http://service.example/mobile/volunteer/getVolServiceIndex";
    }

    /**
     * The id must stay equal to the string in onDestroy, or the cancel there misses this task.
     */
    @Background(id = "VoluServiceActivity_loadData")
    protected void loadData() {
        String servData = NetHelper.getNoField(indexUrl(), getRetrofit());
        // An interrupted request ends here with no error shown and the list untouched.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    protected void parseMessages(String servData) {
        // Results collect in a local list first, so any failure below still ends with mContainers
        // cleared rather than half-filled.
        List<VoluServiceContainer> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VoluServiceContainer>>() {
                }.getType();
                // Gson maps the "data" text to a list of containers; it can give null, for
                // instance for an empty string, so only a non-null result is added.
                List<VoluServiceContainer> ts = gson.fromJson(data, listType);
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A status of 0 or a JSON error therefore leaves the page empty.
        mContainers.clear();
        mContainers.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // The cast expects every clicked item to be a VoluService.
        VoluService voluService = (VoluService) o;
        String title = voluService.getTitle();
        if (title == null) return;
        // Routing goes by the exact title text; a title not listed here does nothing.
        switch (title) {
            case "爱心榜":
                openActivity(LoveListActivity_.class);
                break;
            // Both wish titles open the same wish list page.
            case "收到的微心愿":
            case "微心愿":
                openActivity(MicroWishActivity_.class);
                break;
            case "我的志愿服务任务":
                openActivity(MyWishTaskActivity_.class);
                break;
            case "我认领的心愿":
                openActivity(MyWishActivity_.class);
                break;
            case "注册志愿者":
                openWebPage(title, "http://service.example/mobile/volunteer/register");
                break;
            case "发起志愿活动":
                openWebPage(title, "http://service.example/mobile/activity/create");
                break;
        }
    }

    /**
     * Passes the title and address as the _title and _url extras of WebViewActivity_.
     */
    private void openWebPage(String title, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("_title", title);
        map.put("_url", url);
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("VoluServiceActivity_loadData", true);
        super.onDestroy();
    }
}
