/*
 * Lists micro wishes page by page from a paged endpoint and opens a tapped wish in
 * WebViewActivity_. loadData overrides BaseRecycleFragment's hook: it fetches the page that
 * mPageManager points at on a background thread. parseMessages then runs on the UI thread, records
 * the page count, merges the items into mMicroWishs and calls refreshView. The MyWishAdapter draws
 * mMicroWishs. Subclasses change the request address by overriding pageUrl.
 */
package cn.brilelix.partybuild.fragment.voluntaryervice;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MyWishAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微心愿列表（_url 可带 wishStatus 过滤）
 */
@EFragment(R.layout.xrecycleview)
public class MicroWishFragment extends BaseRecycleFragment {
    /**
     * Base address of the paged list; protected so subclasses can build on it in pageUrl.
     */
    @FragmentArg
    protected String _url;

    /**
     * Backing list given to the adapter in setBaAdapter; parseMessages changes it in place and
     * then calls refreshView.
     */
    protected List<MicroWish> mMicroWishs = new ArrayList<>();

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyWishAdapter(getActivity(), mMicroWishs, false);
    }

    /**
     * No task id: the tabs of one screen are several instances of this fragment, and cancelling by
     * a shared id when one tab is destroyed would stop the load of another. A reply that arrives
     * after this fragment is destroyed is dropped in parseMessages.
     */
    @Background
    @Override
    protected void loadData() {
        // getNoFieldPages sends pageSize and pageIndex as query parameters on pageUrl().
        String servData = NetHelper.getNoFieldPages(pageUrl(), ((BaseActivity) getActivity()).getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        // An interrupted request returns without loadError or a refresh.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    /**
     * The paged list url; the admin list adds its filter here.
     */
    protected String pageUrl() {
        return _url;
    }

    @UiThread
    protected void parseMessages(String servData) {
        if (isDestroy) return;
        // Items collect here first, so an error reply or bad JSON still reaches the merge below,
        // with an empty list.
        List<MicroWish> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status means success; the reply's data object then holds pageCount and the
            // item array under its own data key.
            if (0 != jsonObject.optInt("status")) {
                // jsonObject is reused for the inner object; in the else branch it is still the
                // outer reply, whose desc is shown.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    // optString gives the array as JSON text for Gson; when the key is missing it
                    // gives an empty string, for which Gson returns null, hence the null check
                    // below.
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the List<MicroWish> element type,
                    // which erasure would otherwise drop.
                    Type listType = new TypeToken<List<MicroWish>>() {
                    }.getType();
                    List<MicroWish> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list, later pages append to it.
        if (mPageManager.getPageIndex() == 0) mMicroWishs.clear();
        // After page 0 with 10 items and page 1 with 10 more, the list holds 20; an error reply on
        // page 0 still empties the list.
        mMicroWishs.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // Runs the base handler first, then treats o as a MicroWish; its title and uri go to the
        // web page as _title and _url.
        super.onAdapterItemClickListen(o);
        MicroWish microWish = (MicroWish) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", microWish.getWishTitle());
        map.put("_url", microWish.getUri());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }
}
