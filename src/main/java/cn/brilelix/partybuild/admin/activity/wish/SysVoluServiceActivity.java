package cn.brilelix.partybuild.admin.activity.wish;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.activity.volun.VolunerListActivity_;
import cn.brilelix.partybuild.admin.adapter.volun.SysVoluServiceContainerAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_sys_volu_service)
public class SysVoluServiceActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    @ViewById
    RecyclerView recycleview;

    private List<VoluServiceContainer> mContainers = new ArrayList<>();
    private SysVoluServiceContainerAdapter mAdapter;

    @AfterViews
    void setViews(){
        setBarTitle("志愿服务",17);
        mAdapter = new SysVoluServiceContainerAdapter(this, mContainers, this);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(mAdapter);
        loadData();
    }

    //点击待审核跳转到对应界面
    public void checkVolun(View view){
        openActivity(SysCheckVolunActivity_.class);
        Loger.d("1");
    }

    @Background(id = "SysVoluServiceActivity_loadData")
    void loadData() {
        String servData = NetHelper.getNoField("http://app.example/mobile/volunteer/getSysVolServiceIndex", getRetrofit());
        if ("interrupted".equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<VoluServiceContainer> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VoluServiceContainer>>() {
                }.getType();
                List<VoluServiceContainer> ts = gson.fromJson(data, listType);
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mContainers.clear();
        mContainers.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        VoluService voluService = (VoluService) o;
        String title = voluService.getTitle();
        if (title == null) return;
        switch (title) {
            case "待审核微心愿":
                openActivity(SysMicroWishActivity_.class);
                break;
            case "全部微心愿":
                openActivity(SysAllMicroWishActivity_.class);
                break;
            case "志愿者列表":
                openActivity(VolunerListActivity_.class);
                break;
            case "待审核的志愿者":
                openActivity(SysCheckVolunActivity_.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("SysVoluServiceActivity_loadData", true);
        super.onDestroy();
    }

}
