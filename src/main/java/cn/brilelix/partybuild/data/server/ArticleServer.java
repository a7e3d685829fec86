/*
 * Persists home navigation items in the default Realm and keeps them in step with server lists.
 * Every count, read, sync and reflective update goes through query(), which turns a field-name to
 * value map into equality filters, so a map such as {loginType: 1} scopes the work to one user
 * type. Each instance opens its own Realm in the constructor, is bound to the thread that built it
 * as Realm instances are, and must be released with closeRealm. Writes run between
 * beginTransaction and commitTransaction.
 */
package cn.brilelix.partybuild.data.server;

import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.util.Loger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * 首页导航栏目的本地存储，按 loginType（1 党员，2 管理员）+ title 区分
 */
public class ArticleServer {
    private Realm mRealm;

    public ArticleServer() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Counts rows matching every entry of params; a null map counts all stored Articles.
     */
    public long queryArticlesCount(Map<String, Object> params) {
        return query(params).count();
    }

    /**
     * Adds every item without checking for rows that already have the same loginType and title, so
     * calling it twice stores each item twice; updateRealmData is the merging path.
     */
    public void addArticlesToRealms(List<Article> articles) {
        mRealm.beginTransaction();
        for (Article article : articles) {
            mRealm.copyToRealm(article);
        }
        mRealm.commitTransaction();
    }

    /**
     * 用服务器返回的栏目更新本地：已有的更新内容（保留本地的选中状态），新的加入，服务器已去掉的删除
     */
    public void updateRealmData(List<Article> articles, Map<String, Object> params) {
        // The stored rows are read before the transaction opens; the caller's params decide which
        // rows are candidates for deletion or update.
        RealmResults<Article> stored = query(params).findAll();
        mRealm.beginTransaction();
        for (Article old : stored) {
            // Deletes by loginType and title only, ignoring params, so every stored duplicate with
            // that key goes, not just this one. Example: stored [A, C], server [A, B] gives C
            // deleted, A updated, B added.
            if (!isInList(articles, old)) {
                mRealm.where(Article.class)
                        .equalTo("loginType", old.getLoginType())
                        .equalTo("title", old.getTitle())
                        .findAll().deleteAllFromRealm();
            }
        }
        for (Article article : articles) {
            Article old = null;
            for (Article a : stored) {
                if (same(a, article)) {
                    old = a;
                    break;
                }
            }
            // No stored row has this key, so the server item is copied in as a new managed row.
            if (old == null) {
                mRealm.copyToRealm(article);
            } else {
                // Title and loginType are the key and stay as they are; checked is deliberately
                // not copied.
                old.setUrl(article.getUrl());
                old.setImg(article.getImg());
                old.setDate(article.getDate());
                old.setImgRes(article.getImgRes());
            }
        }
        mRealm.commitTransaction();
    }

    /**
     * Returns managed, live results; they can only be read while this instance's Realm is open, so
     * use them before closeRealm.
     */
    public List<Article> queryArticlesFromRealm(Map<String, Object> params) {
        return query(params).findAll();
    }

    /**
     * 对满足条件的栏目调用 setter，如 updateArticle("setChecked", false, boolean.class, map)
     */
    public void updateArticle(String setterName, Object value, Class<?> valueType, Map<String, Object> params) {
        // getMethod needs the exact parameter type, so setChecked must be passed boolean.class;
        // Boolean.class throws NoSuchMethodException, which is caught and logged before any
        // transaction starts.
        RealmResults<Article> articles = query(params).findAll();
        try {
            Method method = Article.class.getMethod(setterName, valueType);
            mRealm.beginTransaction();
            // The finally commits even when invoke throws, so rows changed before the failing one
            // keep their new values.
            try {
                for (Article article : articles) {
                    method.invoke(article, value);
                }
            } finally {
                mRealm.commitTransaction();
            }
        } catch (Exception e) {
            Loger.e("updateArticle " + setterName + " failed -->> " + e);
        }
    }

    public static boolean isInList(List<Article> list, Article article) {
        for (Article a : list) {
            if (same(a, article)) return true;
        }
        return false;
    }

    public void closeRealm() {
        mRealm.close();
    }

    /**
     * Same key means equal loginType and equal titles, with two null titles counted as equal.
     */
    private static boolean same(Article a, Article b) {
        return a.getLoginType() == b.getLoginType()
                && (a.getTitle() == null ? b.getTitle() == null : a.getTitle().equals(b.getTitle()));
    }

    /**
     * Entries are combined with AND: {"loginType": 1, "checked": true} matches only rows where
     * both hold. Integer, Long and Boolean values are compared by type; any other value is
     * compared as its toString() text, and null matches a null field.
     */
    private RealmQuery<Article> query(Map<String, Object> params) {
        RealmQuery<Article> query = mRealm.where(Article.class);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    query.equalTo(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    query.equalTo(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    query.equalTo(entry.getKey(), (Boolean) value);
                } else {
                    query.equalTo(entry.getKey(), value == null ? null : value.toString());
                }
            }
        }
        return query;
    }
}
