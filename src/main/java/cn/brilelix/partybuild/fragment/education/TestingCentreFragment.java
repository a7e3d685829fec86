/*
 * Shows a paged list of test entries in a recycler view. loadData runs on a background thread and
 * fetches one page of _url, using the size and index from mPageManager. It then calls loadError,
 * or calls parseMessages followed by refreshView. parseMessages walks status, data and pagination,
 * records the page count and decodes pagination.data with Gson into TestingCentre items. Page 0
 * replaces the list and later pages append to it. The adapter shares that list, and an item click
 * opens WebViewActivity_ with the item's title and url.
 */
package cn.brilelix.partybuild.fragment.education;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.TestingCentreAdapter;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>测试中心</ul>
 */
@EFragment(R.layout.xrecycleview)
public class TestingCentreFragment extends BaseRecycleFragment implements TestingCentreAdapter.HandleClickListener {

    @FragmentArg
    String _url;

    /**
     * This list is handed to the adapter in setBaAdapter, so the adapter sees whatever
     * parseMessages adds or clears.
     */
    private List<TestingCentre> mTestingCentres=new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        xrecycleview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorF5));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new TestingCentreAdapter(getActivity(),mTestingCentres,this);
    }

    @Background(id = "TestingCentreFragment_loadData")
    @Override
    protected void loadData(){
        // The request pages by mPageManager's current size and index, so the caller must set the
        // index before loadData runs.
        String servData = NetHelper.getNoFieldPages(_url,((BaseActivity)getActivity()).getRetrofit(),mPageManager.getPageSize(),mPageManager.getPageIndex());
        if(!NetHelper.INTERRUPTED.equals(servData)){
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
                refreshView();
            }
        }
    }

    @UiThread
    void parseMessages(String servData){
        // Stays empty on a JSON error, a zero status or a missing pagination. On page 0 this
        // leaves the shown list cleared.
        List<TestingCentre> list = new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                jsonObject=jsonObject.optJSONObject("data");
                jsonObject=jsonObject.optJSONObject("pagination");
                if(jsonObject!=null){
                    // Records the page count that mPageManager uses for later pages.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    // optString gives "" when data is absent. A null result from Gson, as for
                    // empty input, is skipped by the null check below.
                    String data=jsonObject.optString("data");
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<List<TestingCentre>>() {}.getType();
                    List<TestingCentre> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            }else {
                showToastInUI(getActivity(),jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+e.getMessage());
        }
        // With page index 0, old entries are cleared before adding; with index 2, the new page's
        // entries are appended after the existing ones.
        if(mPageManager.getPageIndex()==0){
            mTestingCentres.clear();
        }
        mTestingCentres.addAll(list);
        Loger.d(mTestingCentres);
    }

    @Override
    public void onDestroy() {
        // Cancels and interrupts a page load still in flight under the id used on loadData.
        BackgroundExecutor.cancelAll("TestingCentreFragment_loadData", true);
        super.onDestroy();
    }

    @Override
    public void onHandleClickListener(String title, String url) {
        // The "_title" and "_url" keys carry the clicked item's values to openActivity together
        // with WebViewActivity_.
        Map<String,Object> map=new HashMap<>();
        map.put("_title",title);
        map.put("_url",url);
        openActivity(WebViewActivity_.class, getActivity(), map);
    }
}
