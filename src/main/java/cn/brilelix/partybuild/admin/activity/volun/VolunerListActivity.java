/*
 * Lists approved volunteers page by page. loadData runs in the background, asks the server for one
 * page filtered to approved entries, and passes the reply to parseMessages on the UI thread.
 * parseMessages decodes the rows and merges them into mSysVoluners, the list the adapter shows.
 * mPageManager supplies the page index and size, and it gets back the pageCount from the reply.
 * Page 0 replaces the rows and later pages are appended.
 */
package cn.brilelix.partybuild.admin.activity.volun;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.volun.VolunerAllAdapter;
import cn.brilelix.partybuild.admin.data.SysVoluner;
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
 * 志愿者列表: the approved volunteers; a row opens VolunerInfoActivity.
 */
@EActivity(R.layout.activity_xrecycleview)
public class VolunerListActivity extends XrecycleviewActivity {

    /**
     * The adapter built in setBaAdapter holds this same list object, so parseMessages changes it
     * in place rather than replacing it.
     */
    private List<SysVoluner> mSysVoluners = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("志愿者列表", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new VolunerAllAdapter(this, mSysVoluners);
    }

    /**
     * onDestroy cancels a load that is still running by using this id.
     */
    @Background(id = "VolunerListActivity_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("isApprove", 1);//1审核通过
        String servData = NetHelper.getByFieldMap("http://app.example/mobile/volunteer/getVolunteerPage", mRetrofit, map);
        // A request cancelled through the background id ends quietly, with no error shown.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        // An empty reply counts as a failed load.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<SysVoluner> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success; a zero status shows the server's desc as a
            // toast.
            if (0 != jsonObject.optInt("status")) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // This lets the page manager tell whether more pages remain after this one.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<SysVoluner>>() {
                    }.getType();
                    List<SysVoluner> ts = gson.fromJson(data, listType);
                    // Gson can return null for a missing data string, and that case adds no rows.
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // After a parse failure the list is still empty, so on page 0 the clear below leaves
            // the screen with no rows.
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // The first page replaces earlier rows, for example after a refresh; later pages add to
        // the end.
        if (mPageManager.getPageIndex() == 0) {
            mSysVoluners.clear();
        }
        mSysVoluners.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        SysVoluner sysVoluner = (SysVoluner) o;
        // The same id that approveMobileVol and getVolunteerInfo take as volId.
        openActivity(VolunerInfoActivity_.class, "volId", sysVoluner.getId());
    }

    @Override
    protected void onDestroy() {
        // Interrupting the pending load stops its reply from being handled after the screen is
        // gone.
        BackgroundExecutor.cancelAll("VolunerListActivity_loadData", true);
        super.onDestroy();
    }
}
