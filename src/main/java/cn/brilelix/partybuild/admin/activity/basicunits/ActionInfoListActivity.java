/*
 * Shows a paged list of records from the server and opens an item's detail page in a web view.
 * onCreate reads the stored user once to pick the endpoint and user id. loadData then fetches the
 * current page on a background thread, and parseMessages merges the parsed items into
 * mBasicUnitsInfos, the list the adapter from setBaAdapter shows. The flag extra sets the title
 * and is passed to the adapter.
 */
package cn.brilelix.partybuild.admin.activity.basicunits;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.basicunits.BasicUnitsInfosAdapter;
import cn.brilelix.partybuild.admin.data.basicunits.BasicUnitsInfo;
import cn.brilelix.partybuild.data.User;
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

@EActivity(R.layout.activity_xrecycleview)
public class ActionInfoListActivity extends XrecycleviewActivity {
    @Extra
    String _title;
    @Extra
    int flag;       // 0-活动办理，1-活动汇总

    private List<BasicUnitsInfo> mBasicUnitsInfos = new ArrayList<>();
    private User user;
    private UserServer mUserServer;
    private String url;
    private int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // closeRealm is called on this object in onDestroy, so it is kept for the life of the
        // screen.
        mUserServer = new UserServer();
        user = mUserServer.queryUserFromRealm();
        url = "http://partyservice.example/mobile/deepRootUnits/getMobilePage";
        // Users with a non-empty type other than "PartyMember" get the getPage endpoint and have
        // their id sent; for others userId stays 0 and the mobile page endpoint is used.
        if (!TextUtils.isEmpty(user.getUserType()) && !"PartyMember".equals(user.getUserType())) {
            url = "http://partyservice.example/mobile/deepRootUnits/getPage";
            userId = user.getUserId();

        }
    }

    @Override
    protected void setUpViews() {
        super.setUpViews();
        if (0 == flag) {
            setBarTitle("活动办理", Gravity.CENTER);
        } else {
            setBarTitle("活动汇总", Gravity.CENTER);
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The last adapter argument is true only when a _title extra was passed.
        if (TextUtils.isEmpty(_title)) {
            return new BasicUnitsInfosAdapter(this, mBasicUnitsInfos, flag, false);
        } else {
            return new BasicUnitsInfosAdapter(this, mBasicUnitsInfos, flag, true);
        }
    }

    @Override
    @Background(id = "BasicUnitsInfosActivity_loadData")
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // A userId of 0 means none was set in onCreate, so both filter keys are left out.
        if (0 != userId) {
            map.put("userId", userId);
            map.put("createUserId", userId);
        }

        String result = NetHelper.getByFieldMap(url, mRetrofit, map);

        // INTERRUPTED is ignored; an empty result is a load error.
        if (!NetHelper.INTERRUPTED.equals(result)) {
            if (TextUtils.isEmpty(result)) {
                loadError();
            } else {
                parseMessages(result);
                refreshView();
            }
        }
    }

    @UiThread
    void parseMessages(String result) {
        List<BasicUnitsInfo> basicUnitsInfos = new ArrayList<BasicUnitsInfo>();
        try {
            JSONObject obj = new JSONObject(result);
            // Non-zero status is success; the page count is stored so the page manager has the
            // total.
            if (0 != obj.optInt("status")) {
                obj = obj.optJSONObject("data");
                if (null != obj) {
                    mPageManager.setPageCount(obj.optInt("pageCount"));

                    String jsonData = obj.optString("data");

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<BasicUnitsInfo>>() {
                    }.getType();
                    List<BasicUnitsInfo> infoList = gson.fromJson(jsonData, listType);
                    // Gson returns null for an empty data string, which optString gives when the
                    // key is missing, hence the check.
                    if (infoList != null) basicUnitsInfos.addAll(infoList);
                }
            } else {
                showToastInUI(obj.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Page 0 replaces the list and later pages append, e.g. a refresh at index 0 clears old
        // rows first; after a parse error or failed status an empty batch is added, so page 0 then
        // ends up empty.
        if (mPageManager.getPageIndex() == 0) {
            mBasicUnitsInfos.clear();
        }
        mBasicUnitsInfos.addAll(basicUnitsInfos);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        BasicUnitsInfo basicUnitsInfo = (BasicUnitsInfo) o;
        Map<String, Object> map = new HashMap<>();
        // The detail page is opened by URL in a web view with the record's title as its heading.
        map.put("_title", basicUnitsInfo.getSurveyTitle());
        map.put("_url", basicUnitsInfo.getDetailUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        mUserServer.closeRealm();

        // Same id as loadData's @Background; true interrupts a running request.
        BackgroundExecutor.cancelAll("BasicUnitsInfosActivity_loadData", true);
        super.onDestroy();
    }
}
