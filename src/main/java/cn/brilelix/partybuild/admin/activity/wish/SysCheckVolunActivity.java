/*
 * Lists volunteers awaiting approval page by page and lets the admin approve or reject one through
 * a popup. loadData runs in the background with the page index and size from mPageManager.
 * parseMessages, posted to the UI thread, replaces the list on page 0 and appends to it on later
 * pages; the adapter works on that same mSysCheckVoluns list. Tapping a row opens the popup, and
 * its confirm button sends the chosen state and remark through approveMobileVol. A success reply
 * calls onRefresh.
 */
package cn.brilelix.partybuild.admin.activity.wish;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.wish.SysCheckVolunAdapter;
import cn.brilelix.partybuild.admin.data.SysCheckVolun;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.ViewPopupWindow;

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

@EActivity(R.layout.activity_xrecycleview)
public class SysCheckVolunActivity extends XrecycleviewActivity {

    /**
     * The adapter created in setBaAdapter shares this list, so it is changed in place with clear
     * and addAll and never replaced.
     */
    private List<SysCheckVolun> mSysCheckVoluns = new ArrayList<>();

    /**
     * Holds the popup opened last so that onDestroy can close it. Each row tap builds a new one.
     */
    private ViewPopupWindow mPop;

    /**
     * 1 means approve and 0 means reject, matching the two radio buttons; the value is sent as
     * isApprove.
     */
    private int checkState = 1;//审核默认通过状态

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("待审核的志愿者", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new SysCheckVolunAdapter(this,mSysCheckVoluns);
    }

    /**
     * onDestroy cancels tasks under this id; approveMobileVol runs under a separate id.
     */
    @Background(id="SysCheckVolun_loadData")
    @Override
    protected void loadData() {
        Map<String,Object> map = new HashMap<>();
        map.put("pageIndex",mPageManager.getPageIndex());
        map.put("pageSize",mPageManager.getPageSize());
        map.put("isApprove",0);//0待审核
        String servData = NetHelper.getByFieldMap("http://app.example/mobile/volunteer/getVolunteerPage",mRetrofit,map);
        // An interrupted call returns silently, and an empty body goes to loadError with the list
        // left as it was.
        if(NetHelper.INTERRUPTED.equals(servData)){
            return;
        }
        if(TextUtils.isEmpty(servData)){
            loadError();
        }else{
            parseMessages(servData);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        if(mSysCheckVoluns.isEmpty()){
            //暂无数据
        }

    }

    @UiThread
    void  parseMessages(String servData){
        List<SysCheckVolun> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status is success. The page object holds pageCount for paging and a nested
            // "data" array that Gson turns into SysCheckVolun items; a null result adds nothing.
            if(0 != jsonObject.optInt("status")) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<SysCheckVolun>>() {
                    }.getType();
                    List<SysCheckVolun> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            } else{
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+e.getMessage());
        }

        // Page 0 is a fresh load, so old rows are dropped. A later page, say index 2, keeps the
        // rows already shown and adds the new ones after them. After any error, list is empty, so
        // page 0 ends up cleared.
        if(mPageManager.getPageIndex() == 0) {
            mSysCheckVoluns.clear();
        }
        mSysCheckVoluns.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // The item must be a SysCheckVolun, the type this adapter holds. It is final so the
        // confirm listener can read its id.
        final SysCheckVolun sysCheckVolun = (SysCheckVolun) o;
        View popView = getLayoutInflater().inflate(R.layout.popup_sys_check_volun,null);
        mPop = new ViewPopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        checkState = 1;//每次弹窗都默认“通过”，与单选框一致
        final EditText popContent= (EditText) popView.findViewById(R.id.pop_content);
        RadioGroup checkRg= (RadioGroup) popView.findViewById(R.id.checkRg);
        checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId==R.id.pass){
                    checkState=1;
                }
                else if (checkedId==R.id.not_pass){
                    checkState=0;
                }
            }
        });

        // Tapping the blank area or the close button only dismisses the popup; nothing is sent.
        popView.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();

            }
        });

        popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();

            }
        });

        // checkState and the remark are read at click time, so the last radio choice counts. The
        // request is queued on a background thread and the popup closes at once.
        popView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                approveMobileVol(sysCheckVolun.getId(),checkState,popContent.getText().toString());//调用修改审核状态的方法
                mPop.dismiss();

            }
        });


    }

    /**
     * Posts volId, the 1/0 state and the free-text remark. Empty or interrupted replies are
     * handled as in loadData.
     */
    @Background(id="approveMobileVol")
    void approveMobileVol(int volId,int isApprove,String approveMark){
        Map<String,Object> map = new HashMap<>();
        map.put("volId",volId);
        map.put("isApprove",isApprove);
        map.put("approveMark",approveMark);
        String servData = NetHelper.postByFieldMap("http://app.example/mobile/volunteer/approveMobileVol",getRetrofit(),map);
        if(NetHelper.INTERRUPTED.equals(servData)){
            return;
        }
        if(TextUtils.isEmpty(servData)){
            loadError();
        }else{
            parseResult(servData);
        }
    }

    @UiThread
    void parseResult(String servData){
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any nonzero status counts as success; status 0 shows the server's desc text.
            if(0 != jsonObject.optInt("status")) {
                showToastInUI("修改成功！");
                onRefresh();//刷新列表
            } else{
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The popup may still be showing when the activity ends, so it is dismissed before the
        // window goes away.
        if(mPop!=null){
            mPop.dismiss();
        }
        // Only the list fetch is cancelled here, with interruption, using the id set on loadData.
        BackgroundExecutor.cancelAll("SysCheckVolun_loadData", true);
        super.onDestroy();
    }
}
