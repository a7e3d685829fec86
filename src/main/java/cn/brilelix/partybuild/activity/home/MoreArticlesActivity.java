/*
 * Paged list of articles from the url extra under the title extra: loadData fetches the current
 * page in the background, parseMessages fills the shared article list from the nested data object
 * and lets the base class refresh the views, and tapping an article that has a url opens it in
 * WebViewActivity_.
 */
package cn.brilelix.partybuild.activity.home;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeActicleAdapter;
import cn.brilelix.partybuild.data.home.Article;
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

/**
 * 主页栏目的“更多”：分页加载 url 的文章
 */
@EActivity(R.layout.activity_xrecycleview)
public class MoreArticlesActivity extends XrecycleviewActivity {

    /**
     * HomeActicleAdapter gets this same list, so it is cleared and filled in place.
     */
    List<Article> mArticles = new ArrayList<>();

    @Extra
    String title;
    @Extra
    String url;

    @Override
    protected void setUpViews() {
        // The title does not depend on the list, so it is set before the base setup starts the
        // first load.
        setBarTitle(title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeActicleAdapter(this, mArticles);
    }

    @Override
    @Background(id = "MoreArticlesActivity_loadData")
    protected void loadData() {
        // Page size goes before page index in this call.
        String servData = NetHelper.getNoFieldPages(url, getRetrofit(), mPageManager.getPageSize(), mPageManager.getPageIndex());
        // An interrupted fetch returns without touching the UI.
        if (NetHelper.INTERRUPTED.equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<Article> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (0 != jsonObject.optInt("status")) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                if (dataJsonObject != null) {
                    // Only a successful reply with a data object updates pageCount and marks this
                    // page as loaded in PageManager.
                    mPageManager.setPageCount(dataJsonObject.optInt("pageCount"));
                    String list = dataJsonObject.optString("data");
                    Type listType = new TypeToken<List<Article>>() {
                    }.getType();
                    List<Article> _data = new Gson().fromJson(list, listType);
                    if (_data != null) data.addAll(_data);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // 第一页替换，之后的页追加
        if (mPageManager.getPageIndex() == 0) {
            mArticles.clear();
        }
        mArticles.addAll(data);
        // Runs on every path, so a failed status or bad JSON still ends the refresh or load-more
        // animation.
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        Article article = (Article) o;
        // Articles without a url only get the base log entry.
        if (!TextUtils.isEmpty(article.getUrl())) {
            Map<String, Object> map = new HashMap<>();
            // The map carries title, url, image and date as extras for the web page.
            map.put("_title", article.getTitle());
            map.put("_url", article.getUrl());
            map.put("_img", article.getImg());
            map.put("_date", article.getDate());
            openActivity(WebViewActivity_.class, map);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a page fetch still running, by the id on loadData.
        BackgroundExecutor.cancelAll("MoreArticlesActivity_loadData", true);
        super.onDestroy();
    }
}
