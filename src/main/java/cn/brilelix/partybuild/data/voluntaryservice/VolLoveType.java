/*
 * One category tab of the love board: its classify code, display title and the address its ranking
 * is loaded from; getters only.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * 爱心榜的一个分类；classify：VolTime / VolActiNums / WishClaim / WishFinish
 */
public class VolLoveType {
    private String classify;
    private String title;
    //该分类的排行数据地址
    private String url;

    public String getClassify() {
        return classify;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
