/*
 * Pages through the wishes claimed by the current party member, with a status filter and a title
 * search on top. loadData builds the query from partyMemberId, wishTitle and wishStatus and
 * fetches one page on a background thread. parseMessages then merges the page into mMicroWishs on
 * the UI thread, and the adapter shows that list. The popup and the search box change the filter
 * fields and call the inherited reload, and tapping an item opens its page in a web view.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MyWishAdapter;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：我认领的心愿
 */
@EActivity(R.layout.activity_mywish)
public class MyWishActivity extends XrecycleviewActivity {

    /**
     * When this equals "personal", the list opens filtered to claimed but unfinished wishes. Any
     * other value, or none, starts with no status filter.
     */
    @Extra
    String flag;

    @ViewById
    EditText edit;

    @ViewById
    View blank;

    @ViewById
    TextView state;

    /**
     * Popup that holds the status choices. It is created anew on each tap of the state label.
     */
    private ViewPopupWindow mPop;

    /**
     * The same list instance is handed to MyWishAdapter, so changes made in parseMessages show up
     * once refreshView runs.
     */
    private List<MicroWish> mMicroWishs = new ArrayList<>();
    /**
     * Title filter set by search. It stays null until the first search and is then sent with every
     * later page.
     */
    private String wishTitle;
    /**
     * Status filter: Claim, Finish, or empty/null for all.
     */
    private String wishStatus;
    UserServer mUserServer = new UserServer();
    int partyMemberId;

    @Override
    protected void setUpViews() {
        // partyMemberId is read before the base setup, so it is already set if that setup starts a
        // load.
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        super.setUpViews();
        setBarTitle("我认领的心愿", Gravity.CENTER);
        if ("personal".equals(flag)) {
            state.setText("未完成");
            wishStatus = "Claim";
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyWishAdapter(this, mMicroWishs);
    }

    @Override
    @Background(id = "MyWishActivity_loadData")
    protected void loadData() {
        String url = "http://service.example/mobile/microWish/getMicroWishPage";
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("wishTitle", wishTitle);
        // Limits the results to wishes claimed by the current member.
        map.put("recivePersonId", partyMemberId);
        // An empty value (from the all choice) or null (no flag given) leaves the status parameter
        // out, so every status is returned.
        if (!TextUtils.isEmpty(wishStatus)) {
            map.put("wishStatus", wishStatus);
        }
        String servData = NetHelper.getByFieldMap(url, mRetrofit, map);
        // A request interrupted by cancelAll in onDestroy stops here without any message.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            // Both calls are posted to the UI thread in order, so the view refreshes after the
            // list has been updated.
            parseMessages(servData);
            refreshView();
        }
    }


    @Override
    protected void refreshView() {
        super.refreshView();
        if (mMicroWishs.isEmpty()) {
        }
    }


    @UiThread
    void parseMessages(String servData) {
        List<MicroWish> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                // On success the page is nested: this object holds pageCount plus a second data
                // field with the item array.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<MicroWish>>() {
                    }.getType();
                    List<MicroWish> ts = gson.fromJson(data, listType);
                    if (ts != null) list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page index 0 replaces the list; any higher index appends its items to those already
        // shown. On a failure, page 0 ends up empty.
        if (mPageManager.getPageIndex() == 0) mMicroWishs.clear();
        mMicroWishs.addAll(list);
    }

    @Click
    void state(View view) {
        View popView = getLayoutInflater().inflate(R.layout.popup_mywish_state, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // While the popup is open, the blank view is shown behind it. The dismiss listener hides
        // it again however the popup closes.
        mPop.showAsDropDown(view, 0, 0);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showView(blank, View.GONE);
            }
        });
        RadioGroup stateRoot = (RadioGroup) popView.findViewById(R.id.state_root);
        stateRoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.all) {
                    state.setText("全   部");
                    wishStatus = "";
                } else if (checkedId == R.id.finish) {
                    state.setText("已完成");
                    wishStatus = "Finish";
                } else {
                    state.setText("未完成");
                    wishStatus = "Claim";
                }
                // reload runs with the new filter already stored, and dismissing the popup also
                // hides blank.
                reload();
                mPop.dismiss();
            }
        });
        showView(blank, View.VISIBLE);
    }

    @Click
    void search() {
        // An empty box leaves wishTitle as an empty string, and that is sent as an empty title.
        wishTitle = edit.getText().toString().trim();
        reload();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // The adapter is built over mMicroWishs, so each clicked item is a MicroWish.
        MicroWish microWish = (MicroWish) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", microWish.getWishTitle());
        map.put("_url", microWish.getUri());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm used to read partyMemberId and cancels any page load still running.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("MyWishActivity_loadData", true);
        super.onDestroy();
    }
}
