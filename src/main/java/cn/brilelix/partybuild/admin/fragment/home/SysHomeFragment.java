/*
 * Shows the admin home list. setViews sets the title and reads the current member id from the
 * local user store. loadData fetches the home payload on a background task, and parseMessages
 * turns it into HomeData rows (navigation grid, picture strip, column lists) that replace
 * mHomeDataList, the list given to HomeAdapter. Navigation entries are written to the local
 * article store under loginType 2 and filtered through the static selected and unselected lists on
 * Article. Tapping an item opens an activity chosen by its title, or a web view when the item has
 * a URL, and onDestroy closes both stores and cancels the pending load.
 */
package cn.brilelix.partybuild.admin.fragment.home;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.activity.instructor.InstructorActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeAdapter;
import cn.brilelix.partybuild.admin.activity.basicunits.BasicUnitsActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.SysOrganLifeActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysVoluServiceActivity_;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
public class SysHomeFragment extends BaseRecycleFragment
{
    public static final String TAG = SysHomeFragment.class.getName();
    /**
     * Assigned in setViews; onDestroy dereferences it, so it relies on setViews having run.
     */
    private ArticleServer mArticleServer;

    /**
     * Read once in setViews and appended to the request URL; it stays 0 until then.
     */
    int partyMemberId;

    UserServer mUserServer = new UserServer();
    @ViewById
    TextView title;
    /**
     * Only cleared and refilled, never reassigned, so the instance passed in setBaAdapter remains
     * the one holding current rows.
     */
    List<HomeData> mHomeDataList = new ArrayList<>();

    @AfterViews
    void setViews() {
        Loger.d("SysHomeFragment");
        title.setText("主页");
        // Requires a stored user, since the query result is dereferenced directly.
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId();
        setNoMoreFooter();
        mArticleServer = new ArticleServer();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeAdapter(getActivity(), mHomeDataList);
    }

    /**
     * The background id matches the one cancelled in onDestroy.
     */
    @Background(id = "loadData")
    @Override
    protected void loadData() {
        String url ="http://partybuild.example/mobile/frontIndex/getAppIndex2?isIndex=0&pid=10488143"+"&isParent=1&partyMemberId="+partyMemberId;
        // The request goes through the host activity's Retrofit, so the fragment must be attached
        // to a BaseActivity; an empty or null reply goes to loadError instead of parsing.
        String servData = NetHelper.getNoField(url,((BaseActivity)getActivity()).getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData)
    {
        // Stops once the fragment is flagged destroyed, leaving the list untouched.
        if (isDestroy) return;
        List<HomeData> list = new ArrayList<>();
        try
        {
            JSONObject jsonObject = new JSONObject(servData);
            // Any non-zero status counts as success. Status 0 shows the server's desc as a toast
            // and leaves list empty, which then clears all shown rows below; for example, a reply
            // with status 0 empties the screen.
            if (0 != jsonObject.optInt("status"))
            {

                String jsonData = jsonObject.optString("data");
                if (jsonData != null)
                {
                    JSONObject dataObject = new JSONObject(jsonData);
                    Gson gson=new Gson();
                    Type type=new TypeToken<List<Article>>(){}.getType();
                    // Navigation entries come from appNav; when it is blank no navigation row is
                    // added.
                    String  navJson = dataObject.optString("appNav").trim();
                    if (StringUtil.isNotNull(navJson)) {
                        List<Article> navlist = gson.fromJson(navJson,type);

                        for (Article article: navlist) {
                            // loginType 2 matches the query map used for every store lookup below,
                            // tying these entries to that scope.
                            article.setImgRes(getImgRes(article.getTitle()));
                            article.setLoginType(2);
                        }
                        Map<String,Object> map=new HashMap<>();
                        map.put("loginType",2);
                        // The first load inserts the entries; later loads update the stored rows
                        // that match loginType 2.
                        if (((MainActivity) getActivity()).getArticleServer().queryArticlesCount(map) == 0L) {
                            ((MainActivity) getActivity()).getArticleServer().addArticlesToRealms(navlist);
                        } else {
                            ((MainActivity) getActivity()).getArticleServer().updateRealmData(navlist, map);
                        }
                        // Selection is driven by the stored rows read back here, not by navlist,
                        // so the checked flags held in the store decide what is shown.
                        List<Article> realmList=((MainActivity) getActivity()).getArticleServer().queryArticlesFromRealm(map);
                        List<Article> navArticles=new ArrayList<Article>();
                        // At most 7 checked entries are shown; surplus ones are unchecked in the store
                        for (Article article : realmList)
                        {
                            if (article.isChecked()) {
                                // The selected and unselected lists are static on Article, so they
                                // persist across reloads and fragment instances, and the isInList
                                // checks stop duplicates. Example: 9 checked rows with an empty
                                // selected list give 7 selected, while the 8th and 9th are
                                // unchecked in the store and moved to the unselected list.
                                if (!ArticleServer.isInList(Article.selectedArticleListSys, article)) {
                                    if (Article.selectedArticleListSys.size() < 7) {
                                        Article.selectedArticleListSys.add(article);
                                    } else if (!ArticleServer.isInList(Article.unselectedArticleListSys, article)) {
                                        Map<String, Object> updateParams = new HashMap<String, Object>();
                                        updateParams.put("title", article.getTitle());
                                        updateParams.put("loginType",2);
                                        ((MainActivity) getActivity()).getArticleServer().updateArticle("setChecked", false, boolean.class, updateParams);
                                        Article.unselectedArticleListSys.add(article);
                                    }
                                }
                            }
                            else {
                                if (!ArticleServer.isInList(Article.unselectedArticleListSys, article))
                                    Article.unselectedArticleListSys.add(article);
                            }
                        }

                        // Copies into a fresh list so the row does not hold the static list
                        // itself.
                        for (Article article : Article.selectedArticleListSys) {
                            navArticles.add(article);
                        }
                        // Row type 1 is the navigation grid and 2 the picture strip; column rows
                        // come straight from infoListByColumn.
                        list.add(new HomeData(navArticles, 1));
                    }

                    String  topPicsjson = dataObject.optString("appPicture").trim();
                    // appPicture has no blank check: for empty input Gson returns null, which the
                    // test below handles.
                    List<Article> topPicslist = gson.fromJson(topPicsjson,type);

                    if(topPicslist!=null&&!topPicslist.isEmpty())
                    {
                        list.add(new HomeData(topPicslist, 2));
                    }

                    String infoListJson=dataObject.optString("infoListByColumn").trim();
                    Type infoListType=new TypeToken<List<HomeData>>(){}.getType();
                    List<HomeData> infoListByColumn = gson.fromJson(infoListJson,infoListType);
                    if(infoListByColumn!=null&&!infoListByColumn.isEmpty())
                    {
                        list.addAll(infoListByColumn);
                    }
                }


            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        }
        catch (JSONException e)
        {
            Loger.e("json parse error-->>" + e.getMessage());
            // A malformed reply keeps the rows already shown and reports the failure
            loadError();
            return;
        }
        // The shown rows are replaced only after the whole parse finishes without a JSONException.
        mHomeDataList.clear();
        mHomeDataList.addAll(list);
        Loger.d(mHomeDataList);
    }

    private int getImgRes(String title) {
        // Unknown titles fall back to this icon; title must not be null, because a switch on a
        // String throws NullPointerException for null.
        int imgRes = R.drawable.ic_jzbf;

        switch (title) {
            case "精准帮扶":
                imgRes = R.drawable.ic_jzbf;
                break;
            case "党建地图":
                imgRes = R.drawable.ic_djdt;
                break;
            case "志愿服务":
                imgRes = R.drawable.ic_zyfw;
                break;
            case "预约党代表":
                imgRes = R.drawable.ic_yyddb;
                break;
            case "组织生活":
                imgRes = R.drawable.ic_zzsh;
                break;
            case "走访联系":
            case "联系服务群众":
            case "深入基层":
                imgRes = R.drawable.ic_zflx;
                break;
            case "党费缴纳":
                imgRes = R.drawable.ic_dfjn;
                break;
            case "教育培训":
                imgRes = R.drawable.ic_jypx;
                break;
            case "党建资讯":
                imgRes = R.drawable.ic_djzx;
                break;
            case "我的接待":
                imgRes = R.drawable.ic_wdjd;
                break;
            case "我的提案":
                imgRes = R.drawable.ic_wdta;
                break;
            case "党组织情况":
                imgRes = R.drawable.ic_dzzqk;
                break;
            case "党员情况":
                imgRes = R.drawable.ic_dyqk;
                break;
            case "党建指导员":
                // Shares its icon with the preceding case.
                imgRes = R.drawable.ic_dyqk;
                break;
            default:
                break;
        }

        return imgRes;
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // Assumes the adapter reports only Article items; anything else throws ClassCastException.
        final Article article = (Article) o;

        // Titles are matched in order and the first match wins; two different info titles both
        // open InformationActivity_.
        if ("走访联系".equals(article.getTitle())||"联系服务群众".equals(article.getTitle())) {
            openActivity(VisitContactActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("组织生活".equals(article.getTitle())) {
            openActivity(SysOrganLifeActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("志愿服务".equals(article.getTitle())) {
            openActivity(SysVoluServiceActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("党建指导员".equals(article.getTitle())) {
            openActivity(InstructorActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("党建资讯".equals(article.getTitle())) {
            openActivity(InformationActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("深入基层".equals(article.getTitle())) {
            openActivity(BasicUnitsActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("党建咨询".equals(article.getTitle())) {
            openActivity(InformationActivity_.class, getActivity(), "_title", article.getTitle());

        } else if ("全部".equals(article.getTitle())) {
            // Opens the column screen without a title extra, unlike the branches above.
            openActivity(ColumnActivity_.class, getActivity());

        } else {
            Loger.d("点击主页跳转");
            // Unmatched items open the web view only if they carry a URL; otherwise the tap does
            // nothing beyond the super call.
            if (!TextUtils.isEmpty(article.getUrl())) {
                Map<String, Object> map = new HashMap<>();
                map.put("_title", article.getTitle());
                map.put("_url", article.getUrl());
                map.put("_img", article.getImg());
                map.put("_date", article.getDate());
                openActivity(WebViewActivity_.class, getActivity(), map);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Closes both stores before cancelling; passing true also interrupts a loadData task that
        // is already running.
        mUserServer.closeRealm();
        mArticleServer.closeRealm();
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
