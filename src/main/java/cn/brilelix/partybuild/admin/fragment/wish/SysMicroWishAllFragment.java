package cn.brilelix.partybuild.admin.fragment.wish;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部微心愿（管理员）. With flag "wishFin" only the finished wishes are listed.
 */
@EFragment(R.layout.xrecycleview)
public class SysMicroWishAllFragment extends BaseRecycleFragment {
    public static final String TAG = SysMicroWishAllFragment.class.getName();

    @FragmentArg
    String _url;

    @FragmentArg
    String flag;

    private List<MicroWish> mMicroWishs = new ArrayList<>();

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyWishAdapter(getActivity(), mMicroWishs) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // 完成心愿 is the claimer's action, not the administrator's.
                holder.itemView.findViewById(R.id.finish).setVisibility(View.GONE);
            }
        };
    }

    @Background(id = "SysMicroWishAllFragment_loadData")
    @Override
    protected void loadData() {
        String url = _url;
        if ("wishFin".equals(flag)) {
            url += (url.contains("?") ? "&" : "?") + "wishStatus=Finish";
        }
        String servData = NetHelper.getNoFieldPages(url, ((BaseActivity) getActivity()).getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        if ("interrupted".equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        if (isDestroy) return;
        List<MicroWish> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MicroWish>>() {
                    }.getType();
                    List<MicroWish> ts = gson.fromJson(data, listType);
                    list.addAll(ts);
                }
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        if (mPageManager.getPageIndex() == 0) mMicroWishs.clear();
        mMicroWishs.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        MicroWish microWish = (MicroWish) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", microWish.getWishTitle());
        map.put("_url", microWish.getUri());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }

    @Override
    public void onDestroy() {
        BackgroundExecutor.cancelAll("SysMicroWishAllFragment_loadData", true);
        super.onDestroy();
    }
}
