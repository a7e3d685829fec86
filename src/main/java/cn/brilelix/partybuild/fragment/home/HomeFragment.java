/*
 * Builds the home screen's list of sections from one server call and routes taps on its items.
 * loadData fetches the index JSON in the background and hands it to parseMessages on the UI
 * thread. parseMessages turns it into HomeData sections: menu entries (type 1) from appNav,
 * pictures (type 2) from appPicture, then column sections from infoListByColumn. The menu entries
 * are synced into Realm through MainActivity's ArticleServer and then sorted into the static
 * Article.selectedArticleList, which is capped at seven, and unselectedArticleList.
 * onAdapterItemClickListen opens an activity or a web page based on the tapped article's title,
 * and onDestroy cancels both tasks by their ids.
 */
package cn.brilelix.partybuild.fragment.home;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.education.EducationActivity_;
import cn.brilelix.partybuild.activity.help.HelpActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.activity.instructor.InstructorActivity_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeAdapter;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionInfoListActivity_;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;
import cn.brilelix.partybuild.data.server.ArticleServer;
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

/**
 * 主页
 */

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseRecycleFragment {
    public static final String TAG = HomeFragment.class.getName();
    @ViewById
    TextView title;
    /**
     * HomeAdapter holds this same list object, so parseMessages clears and refills it rather than
     * assigning a new list.
     */
    List<HomeData> mHomeDataList = new ArrayList<>();

    @AfterViews
    void setViews() {
        Loger.d("HomeFragment");
        title.setText("主页");
        // The request in loadData has no page parameter, so the list starts with its no-more
        // footer.
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeAdapter(getActivity(), mHomeDataList);
    }

    @Override
    @Background(id = "loadData")
    protected void loadData() {
        // An empty reply goes to loadError; otherwise parsing is posted to the UI thread and
        // refreshView follows.
        String msg = NetHelper.getNoField("http://partybuild.example/mobile/frontIndex/getAppIndex2?isIndex=0&pid=10488143&isParent=1", ((BaseActivity) getActivity()).getRetrofit());
        if (TextUtils.isEmpty(msg)) {
            loadError();
        } else {
            parseMessages(msg);
            refreshView();
        }
    }

    @UiThread(id = "parseMessages")
    void parseMessages(String msg) {
        // The posted call can run after the fragment is destroyed, and returning here leaves the
        // list untouched.
        if (isDestroy) return;
        // Sections collect in a local list that replaces mHomeDataList at the end. A status of 0
        // therefore empties the screen, and a JSONException keeps only the sections built before
        // it.
        List<HomeData> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (0 != jsonObject.optInt("status")) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    JSONObject dataObject = new JSONObject(data);
                    Gson gson = new Gson();
                    // This one List<Article> type is used for both the appNav and the appPicture
                    // arrays.
                    Type type = new TypeToken<List<Article>>() {
                    }.getType();
                    // optString yields an empty string for a missing key, so trim gets a string
                    // even when appNav is absent.
                    String appNav = dataObject.optString("appNav").trim();
                    if (StringUtil.isNotNull(appNav)) {
                        List<Article> articleList = gson.fromJson(appNav, type);
                        for (Article article : articleList) {
                            // loginType 1 is the same value used below as the Realm filter, so
                            // these rows are the ones counted, updated and re-read.
                            article.setLoginType(1);
                            article.setImgRes(getImgRes(article.getTitle()));
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("loginType", 1);
                        // If Realm has no rows with loginType 1 yet, the list is inserted;
                        // otherwise the stored rows are updated from it.
                        if (((MainActivity) getActivity()).getArticleServer().queryArticlesCount(params) == 0) {
                            ((MainActivity) getActivity()).getArticleServer().addArticlesToRealms(articleList);
                        } else {
                            ((MainActivity) getActivity()).getArticleServer().updateRealmData(articleList, params);
                        }
                        // The entries are re-read from Realm so that each one's checked flag comes
                        // from the stored record and not from the server JSON.
                        List<Article> dbArticleList = ((MainActivity) getActivity()).getArticleServer().queryArticlesFromRealm(params);
                        List<Article> articles = new ArrayList<>();
                        // A checked entry joins selectedArticleList while it holds fewer than
                        // seven; later checked entries are unchecked in Realm and moved to
                        // unselectedArticleList. isInList stops duplicates, because both static
                        // lists outlive each reload. For example, with nine checked entries and
                        // empty lists, the first seven are selected, and the eighth and ninth are
                        // unchecked and added to unselected.
                        for (Article article : dbArticleList) {
                            if (article.isChecked()) {
                                if (!ArticleServer.isInList(Article.selectedArticleList, article)) {
                                    if (Article.selectedArticleList.size() < 7) {
                                        Article.selectedArticleList.add(article);
                                    } else {
                                        if (!ArticleServer.isInList(Article.unselectedArticleList, article)) {
                                            Map<String, Object> updateParams = new HashMap<>();
                                            updateParams.put("title", article.getTitle());
                                            updateParams.put("loginType", 1);
                                            ((MainActivity) getActivity()).getArticleServer().updateArticle("setChecked", false, boolean.class, updateParams);
                                            Article.unselectedArticleList.add(article);
                                        }
                                    }
                                }
                            } else {
                                if (!ArticleServer.isInList(Article.unselectedArticleList, article)) {
                                    Article.unselectedArticleList.add(article);
                                }
                            }
                        }
                        // The section gets its own copy, so it does not hold the shared static
                        // list itself.
                        for (Article article : Article.selectedArticleList) {
                            articles.add(article);
                        }
                        list.add(new HomeData(articles, 1));
                    }
                    String appPicture = dataObject.optString("appPicture").trim();
                    if (StringUtil.isNotNull(appPicture)) {
                        List<Article> articlePictures = gson.fromJson(appPicture, type);
                        // An empty picture array adds no section.
                        if (articlePictures.size() > 0)
                            list.add(new HomeData(articlePictures, 2));
                    }
                    String infoListByColumn = dataObject.optString("infoListByColumn").trim();
                    if (StringUtil.isNotNull(infoListByColumn)) {
                        // Column data is read directly as HomeData objects and appended after the
                        // menu and picture sections.
                        Type columnListType = new TypeToken<List<HomeData>>() {
                        }.getType();
                        List<HomeData> articleLists = gson.fromJson(infoListByColumn, columnListType);
                        if (articleLists != null) list.addAll(articleLists);
                    }
                }
            } else
                showToastInUI(getActivity(), jsonObject.optString("desc"));
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mHomeDataList.clear();
        mHomeDataList.addAll(list);
    }

    /**
     * Maps a menu title to its icon. Titles not listed fall back to ic_jzbf, and some titles share
     * an icon, such as 党建指导员 with 预约党代表.
     */
    private int getImgRes(String title) {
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
            case "党建指导员":
                imgRes = R.drawable.ic_yyddb;
                break;
            case "组织生活":
                imgRes = R.drawable.ic_zzsh;
                break;
            case "走访联系":
                imgRes = R.drawable.ic_zflx;
                break;
            case "党费缴纳":
                imgRes = R.drawable.ic_dfjn;
                break;
            case "教育培训":
                imgRes = R.drawable.ic_jypx;
                break;
            case "党员教育":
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
            case "结对帮扶":
                imgRes = R.drawable.ic_jzbf;
                break;
            case "深入基层":
                imgRes = R.drawable.ic_zflx;
                break;
            default:
                break;
        }
        return imgRes;
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
        Article article = (Article) obj;
        if ("走访联系".equals(article.getTitle()) || "联系服务群众".equals(article.getTitle())) {
            //走访联系、联系服务群众
            openActivity(VisitContactActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("党建指导员".equals(article.getTitle())) {
            //党建指导员
            openActivity(InstructorActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("结对帮扶".equals(article.getTitle())) {
            //结对帮扶
            openActivity(HelpActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("党建资讯".equals(article.getTitle())) {
            //党建资讯
            openActivity(InformationActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("组织生活".equals(article.getTitle())) {
            //组织生活
            openActivity(OrganLifeActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("志愿服务".equals(article.getTitle())) {
            //志愿服务
            openActivity(VoluServiceActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("党员教育".equals(article.getTitle())) {
            //党员教育
            openActivity(EducationActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("深入基层".equals(article.getTitle())) {
            //深入基层
            openActivity(ActionInfoListActivity_.class, getActivity(), "_title", article.getTitle());
        } else if ("全部".equals(article.getTitle())) {
            openActivity(ColumnActivity_.class, getActivity());
        } else {
            if (!TextUtils.isEmpty(article.getUrl())) {
                Map<String, Object> params = new HashMap<>();
                params.put("_title", article.getTitle());
                params.put("_url", article.getUrl());
                // The web view also gets the article's image and date.
                params.put("_img", article.getImg());
                params.put("_date", article.getDate());
                //外链
                openActivity(WebViewActivity_.class, getActivity(), params);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // These ids match the ones on loadData and parseMessages, so a pending fetch or a queued
        // parse is cancelled, with interruption allowed.
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("parseMessages", true);
    }
}
