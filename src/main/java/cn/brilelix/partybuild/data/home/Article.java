/*
 * Realm-stored entry used for home navigation items, carousel images and column articles, with
 * setters so it can be built or changed inside a Realm transaction. ArticleServer treats two
 * entries as the same when loginType and title match, so those two fields act as the key, while
 * url, img, date and imgRes are refreshed from the server. The four static lists are process-wide
 * shared state: member and admin selections are kept apart, and any screen can read or replace
 * their contents.
 */
package cn.brilelix.partybuild.data.home;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

/**
 * 首页导航项 / 轮播图 / 栏目文章（导航项存入 Realm，按 loginType + title 区分）
 */
public class Article extends RealmObject {

    //导航栏已选 / 未选的条目（党员端）
    public static List<Article> selectedArticleList = new ArrayList<>();
    public static List<Article> unselectedArticleList = new ArrayList<>();
    //导航栏已选 / 未选的条目（管理端）
    public static List<Article> selectedArticleListSys = new ArrayList<>();
    public static List<Article> unselectedArticleListSys = new ArrayList<>();

    private String title;
    private String url;
    private String img;
    private String date;
    /**
     * Selection state; ArticleServer.updateRealmData copies the other fields from the server but
     * leaves this one untouched, so the user's choice survives a refresh.
     */
    private boolean checked;
    //1 党员 2 管理员
    private int loginType;
    //本地图标
    private int imgRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    @Override
    public String toString() {
        return "Article{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", checked=" + checked +
                ", loginType=" + loginType +
                '}';
    }
}
