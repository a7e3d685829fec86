/*
 * One section of the home page: a title, the address behind its "more" link, a layout code and the
 * Article list shown in it.
 */
package cn.brilelix.partybuild.data.home;

import java.util.List;

/**
 * 首页的一块：showType 1 导航表格，2 轮播图，其它为带标题的栏目文章列表
 */
public class HomeData {
    private String title;
    //栏目“更多”的地址
    private String url;
    private int showType;
    private List<Article> mobileVOs;

    public HomeData() {
    }

    /**
     * Sets only the list and layout code, leaving title and url null, which suits the navigation
     * and carousel blocks that need neither.
     */
    public HomeData(List<Article> mobileVOs, int showType) {
        this.mobileVOs = mobileVOs;
        this.showType = showType;
    }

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

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<Article> getMobileVOs() {
        return mobileVOs;
    }

    public void setMobileVOs(List<Article> mobileVOs) {
        this.mobileVOs = mobileVOs;
    }
}
