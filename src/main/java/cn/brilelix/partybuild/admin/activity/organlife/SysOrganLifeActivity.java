/*
 * Shows a paged list of organ life records fetched from the server, filtered by record type, a
 * date and a two-level organ choice. setUpViews reads the stored user, fills the type table and
 * starts a background load of the organ hierarchy. addLevels then hands that hierarchy to the UI
 * thread for the organ popups. Each filter popup or the date dialog updates the shared filter
 * fields (type, time, organId) and calls reload(); loadData sends those fields and parseMessages
 * fills the adapter's list. Tapping a record opens a web page built from the URL returned with the
 * last page, and onDestroy cancels both background jobs by their ids.
 */
package cn.brilelix.partybuild.admin.activity.organlife;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeConditionAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.organlife.OrganLife;
import cn.brilelix.partybuild.data.organlife.OrganLifeLevelModel;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

@EActivity(R.layout.activity_sys_organ_life)
public class SysOrganLifeActivity extends XrecycleviewActivity {

    /**
     * Title passed in by the caller, shown centered in the bar by setUpViews.
     */
    @Extra
    protected String _title;

    @ViewById(R.id.type)
    protected TextView tvType;
    @ViewById(R.id.time)
    protected TextView tvTime;
    @ViewById
    protected TextView parentList;
    @ViewById
    protected TextView childList;
    @ViewById
    protected View blank;
    @ViewById(R.id.top_title)
    protected TextView tvTopTitle;

    /**
     * Backing list shared with mOrganLifeAdapter; parseMessages clears it for page 0 and appends
     * for later pages.
     */
    List<OrganLife> mOrganLifes = new MSaveList<>();
    OrganLifeAdapter mOrganLifeAdapter;
    UserServer mUserServer = new UserServer();
    int userId;
    /**
     * Starts as the user's own organ and is overwritten by every parent or child selection, so
     * loadData and the add popup always use the latest choice.
     */
    int organId;

    /**
     * Holds the server type code, not the display label; the types map converts one to the other.
     */
    String type;
    /**
     * Null until the date dialog is confirmed; the placeholder label "时间" is also stored here when
     * the date is cleared, and loadData sends neither.
     */
    String time;
    String parentLinkIds;
    ViewPopupWindow mPop;
    /**
     * Base detail URL taken from the "url" field of the latest page response; item clicks append
     * the record id to it.
     */
    String topUrl;
    User user;

    /**
     * User's short name, written into the top title on every refresh.
     */
    String topTitle;

    /**
     * The user must be read before initParentFirst so the parent "all" entry carries the user's
     * organId, and the type default must be set before any page load.
     */
    @Override
    protected void setUpViews() {
        user = mUserServer.queryUserFromRealm();
        if (user != null) {
            userId = user.getUserId();
            organId = user.getOrganId();
            parentLinkIds = user.getParentLinkIds();
            topTitle = user.getShortName();
        }
        setBarTitle(_title, Gravity.CENTER);
        // types is a LinkedHashMap, so the type and add popups list labels in this insertion
        // order.
        types.put("三会一课", "SHYK");
        types.put("组织生活会", "ZZSHH");
        types.put("民主生活会", "MZSHH");
        types.put("民主评议党员", "MZPYDY");
        types.put("支部活动", "DYHDR");
        // Default code matches the first label, so the first request is filtered by that type.
        type = "SHYK";
        // The "all" entry goes in first and synchronously; addLevels later appends the server
        // parents after it, so it stays at the top of the parent popup.
        initParentFirst();
        loadLevelData();
        super.setUpViews();
    }

    public void initParentFirst() {
        OrganLifeLevelModel first = new OrganLifeLevelModel();
        first.setShortName("全部");
        first.setName("全部");
        // organId still holds the user's own organ here, read in setUpViews (0 without a user record).
        first.setId(organId);
        parentsList.add(first);
    }

    /**
     * Does nothing until a parent is chosen. The child "all" entry reuses the parent's id, so
     * picking it sets organId back to the selected parent.
     */
    public void initChildFirst() {
        if (parentSelect != null) {
            OrganLifeLevelModel first = new OrganLifeLevelModel();
            first.setShortName("全部");
            first.setName("全部");
            first.setId(parentSelect.getId());
            childsList.add(first);
        }
    }

    /**
     * 加载机构层级数据
     */
    @Background(id = "OrganLifeActivity_loadLevelData")
    protected void loadLevelData() {
        // Runs on a background thread under the id that onDestroy cancels. An interrupted request
        // is ignored, an empty reply calls loadError, and a missing childList or parentList throws
        // JSONException, which is only logged, leaving the parent popup with just the "all" entry.
        String netUrl = "http://partybuild.example/mobile/organLife/getOrgan";
        String servData = NetHelper.getNoField(netUrl, getRetrofit());
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(servData);
                    // Any nonzero status counts as success; status 0 or a missing status adds no
                    // levels.
                    if (0 != jsonObject.optInt("status")) {
                        jsonObject = jsonObject.optJSONObject("data");
                        JSONObject childListJson = jsonObject.getJSONObject("childList");
                        String data = jsonObject.getString("parentList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<OrganLifeLevelModel>>() {
                        }.getType();
                        List<OrganLifeLevelModel> list = gson.fromJson(data, listType);
                        Map<OrganLifeLevelModel, List<OrganLifeLevelModel>> map = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Each parent's child list is looked up in childList under the
                            // parent's id as a string. A parent with no such key gets an empty
                            // child list, and the remaining parents still get theirs.
                            String childData = childListJson.optString(String.valueOf(list.get(i).getId()), "[]");
                            List<OrganLifeLevelModel> children = gson.fromJson(childData, listType);
                            // The keys are the same instances that are added to parentsList, so
                            // the lookup in parentList() finds them even if OrganLifeLevelModel
                            // does not override equals/hashCode.
                            map.put(list.get(i), children);
                        }
                        // The popups read parentsList and levels on the UI thread, so they are
                        // filled there.
                        addLevels(list, map);
                    }
                } catch (JSONException e) {
                    Loger.e("json parse error-->>" + e.getMessage());
                }
            }
        }
    }

    /**
     * Called on the UI thread, so parentsList and levels are never changed while a popup is
     * reading them.
     */
    @UiThread
    protected void addLevels(List<OrganLifeLevelModel> list, Map<OrganLifeLevelModel, List<OrganLifeLevelModel>> map) {
        parentsList.addAll(list);
        levels.putAll(map);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mOrganLifeAdapter = new OrganLifeAdapter(this, mOrganLifes);
        return mOrganLifeAdapter;
    }

    /**
     * Builds the page request from the current filters. Example: page index 0, type "SHYK", no
     * date picked, sends pageIndex, pageSize, type, userId, organId and parentLinkIds but no time.
     */
    @Override
    @Background(id = "SysOrganLifeActivity_loadData")
    protected void loadData() {
        String netUrl = "http://partybuild.example/mobile/organLife/getMobilePage2";
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        if (!TextUtils.isEmpty(time) && !"时间".equals(time)) {
            map.put("time", time);
        }
        map.put("userId", userId);
        map.put("organId", organId);
        map.put("parentLinkIds", parentLinkIds);
        String servData = NetHelper.getByFieldMap(netUrl, getRetrofit(), map);
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData);
            }
        }
    }

    /**
     * Runs on the UI thread because it changes the adapter list and views. A zero status shows the
     * server's desc as a toast; a JSON error is logged; in both cases an empty list is applied.
     */
    @UiThread
    protected void parseMessages(String servData) {
        List<OrganLife> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                jsonObject = jsonObject.optJSONObject("data");
                topUrl = jsonObject.optString("url");
                jsonObject = jsonObject.optJSONObject("page");
                // The page count is stored so the page manager can tell whether more pages can be
                // loaded.
                mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<OrganLife>>() {
                }.getType();
                List<OrganLife> ts = gson.fromJson(data, listType);
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Clearing happens after parsing, even on failure, so a failed first page leaves the list
        // empty while a failed later page keeps what was already shown.
        if (mPageManager.getPageIndex() == 0) {
            mOrganLifes.clear();
        }
        mOrganLifes.addAll(list);
        refreshView();
    }

    @Override
    protected void refreshView() {
        // The base refresh runs first, then the top title is set again from topTitle.
        super.refreshView();
        tvTopTitle.setText(topTitle);
    }

    /**
     * Opens the record in the web view. Example: topUrl "…/detail" and record id 42 give
     * "…/detail?id=42". The current type label and code are passed along.
     */
    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
        //打开详情界面
        OrganLife organLife = (OrganLife) obj;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", organLife.getTheme());
        map.put("_url", topUrl+"?id="+organLife.getId());
        map.put("typeName", tvType.getText().toString().trim());
        map.put("typeCode", type);
        openActivity(WebViewActivity_.class, map);

    }

    @Override
    protected void onDestroy() {
        mUserServer.closeRealm();
        if (mPop != null)
            mPop.dismiss();
        BackgroundExecutor.cancelAll("SysOrganLifeActivity_loadData", true);
        BackgroundExecutor.cancelAll("OrganLifeActivity_loadLevelData", true);
        super.onDestroy();
    }

    /**
     * Null until the user picks from the matching popup; the parent choice decides which children
     * childsList holds.
     */
    OrganLifeLevelModel parentSelect;//一级机构选择
    OrganLifeLevelModel childSelect;//二级机构选择

    Map<String, String> types = new LinkedHashMap<>();
    /**
     * Keys are the same parent instances added to parentsList, so a picked parent finds its
     * children here.
     */
    Map<OrganLifeLevelModel, List<OrganLifeLevelModel>> levels = new HashMap<>();
    List<OrganLifeLevelModel> parentsList = new ArrayList<>();//一级机构列表
    List<OrganLifeLevelModel> childsList = new ArrayList<>();//二级机构列表

    @Click(R.id.parentList)
    protected void parentList(View view) {//一级机构选择
        // After setUpViews parentsList holds at least the "all" entry, so this guard only matters
        // if the list has been emptied.
        if (parentsList == null || parentsList.size() == 0)
            return;
        View popView = getLayoutInflater().inflate(R.layout.popup_action, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(view, 0, 2);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showView(blank, View.GONE);
            }
        });
        RecyclerView recyclerview = (RecyclerView) popView.findViewById(R.id.recycleview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL).setSpace(1).setDividerColor(ContextCompat.getColor(this, R.color.colorEee));
        recyclerview.addItemDecoration(myDividerItemDecoration);
        List<OrganLifeLevelModel> showConditions = parentsList;
        OrganLifeConditionAdapter organLifeConditionAdapter = new OrganLifeConditionAdapter(this, showConditions, "parentList");
        recyclerview.setAdapter(organLifeConditionAdapter);
        organLifeConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                // Choosing a parent resets the child choice and label, switches organId to the
                // parent, reloads, and rebuilds childsList as the child "all" entry plus that
                // parent's children.
                parentSelect = (OrganLifeLevelModel) o;
                parentList.setText(parentSelect.getShortName());
                mPop.dismiss();
                childList.setText("全部（二级机构）");
                childSelect = null;
                organId = parentSelect.getId();
                reload();
                //加载子列表
                childsList.clear();
                initChildFirst();
                // The parent "all" entry has no key in levels, so after picking it childsList
                // holds only the child "all" entry and the child popup will not open.
                if (levels.containsKey(parentSelect)) {
                    childsList.addAll(levels.get(parentSelect));
                }
            }
        });
        organLifeConditionAdapter.notifyDataSetChanged();
        showView(blank, View.VISIBLE);
    }

    @Click(R.id.childList)
    protected void childList(View view) {//二级机构选择
        // A size of 1 means only the "all" entry is present, so there is nothing to choose.
        if (childsList == null || childsList.size() <= 1)
            return;
        View popView = getLayoutInflater().inflate(R.layout.popup_action, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(view, 0, 2);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showView(blank, View.GONE);
            }
        });
        RecyclerView recyclerview = (RecyclerView) popView.findViewById(R.id.recycleview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL).setSpace(1).setDividerColor(ContextCompat.getColor(this, R.color.colorEee));
        recyclerview.addItemDecoration(myDividerItemDecoration);
        List<OrganLifeLevelModel> showConditions = childsList;
        OrganLifeConditionAdapter organLifeConditionAdapter = new OrganLifeConditionAdapter(this, showConditions, "childList");
        recyclerview.setAdapter(organLifeConditionAdapter);
        organLifeConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                childSelect = (OrganLifeLevelModel) o;
                // The child label uses the full name, while the parent label uses the short name.
                childList.setText(childSelect.getName());
                organId = childSelect.getId();
                mPop.dismiss();
                reload();
            }
        });
        organLifeConditionAdapter.notifyDataSetChanged();
        showView(blank, View.VISIBLE);
    }

    @Click(R.id.type)
    protected void type(View view) {//类型选择
        View popView = getLayoutInflater().inflate(R.layout.popup_action, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(view, 0, 2);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showView(blank, View.GONE);
            }
        });
        RecyclerView recyclerview = (RecyclerView) popView.findViewById(R.id.recycleview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL).setSpace(1).setDividerColor(ContextCompat.getColor(this, R.color.colorEee));
        recyclerview.addItemDecoration(myDividerItemDecoration);
        List<String> showConditions = new ArrayList<>(types.keySet());
        OrganLifeConditionAdapter organLifeConditionAdapter = new OrganLifeConditionAdapter(this, showConditions, "type");
        recyclerview.setAdapter(organLifeConditionAdapter);
        organLifeConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                type = types.get(o);
                tvType.setText((String) o);
                mPop.dismiss();
                // The adapter is also given the chosen label, then the list reloads with the new
                // type filter.
                mOrganLifeAdapter.setDefaultTypes((String) o);
                reload();
            }
        });
        organLifeConditionAdapter.notifyDataSetChanged();
        showView(blank, View.VISIBLE);
    }

    @Click(R.id.add)
    protected void add(View view) {
        View popView = getLayoutInflater().inflate(R.layout.popup_sys_organ_seltype, null);
        mPop = new ViewPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        RecyclerView recyclerview = (RecyclerView) popView.findViewById(R.id.recycleview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        List<String> showConditions = new ArrayList<>(types.keySet());
        OrganLifeConditionAdapter organLifeConditionAdapter = new OrganLifeConditionAdapter(this, showConditions, "add");
        recyclerview.setAdapter(organLifeConditionAdapter);
        organLifeConditionAdapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object obj) {
                Map<String, Object> map = new HashMap<>();
                map.put("typeName", obj);
                map.put("organId", organId);
                map.put("typeCode", types.get(obj));
                // The label "民主评议党员" opens NewMeeting2Activity_; every other label opens
                // NewMeetingActivity_.
                if ("民主评议党员".equals(obj))
                    openActivity(NewMeeting2Activity_.class, map);
                else{
                    openActivity(NewMeetingActivity_.class, map);
                }
                mPop.dismiss();
            }
        });
        // Tapping the blank area of the full-screen popup closes it without opening an editor.
        popView.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    @Click(R.id.time)
    protected void time(View view) {//时间选择
        ViewDateTimePickDialog viewDateTimePickDialog;
        if ("时间".equals(tvTime.getText().toString().trim())) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            viewDateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    sdf.format(cal.getTime()));
            viewDateTimePickDialog.dateTimePicKDialog(tvTime);
        } else {
            viewDateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    tvTime.getText().toString().trim());
            viewDateTimePickDialog.dateTimePicKDialog(tvTime);
        }
        viewDateTimePickDialog.setClickListener(
                new ViewDateTimePickDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClickListener(final String date, int type) {
                        // A nonzero type stores the picked date as the filter; zero resets the
                        // label and filter to the placeholder, which loadData leaves out. The list
                        // reloads in both cases.
                        if (type != 0) {
                            time = date;
                        } else {
                            tvTime.setText("时间");
                            time = "时间";
                        }
                        reload();
                    }
                });
    }

}
