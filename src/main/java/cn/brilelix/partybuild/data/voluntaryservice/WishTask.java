/*
 * Read-only item in the user's volunteer task list: id, theme, place, last update time, a status
 * string and the detail page address. Because status is a string, checks compare text values such
 * as the one named above.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * 我的志愿服务任务；activityStatus 为 Finished 即已完成
 */
public class WishTask {
    private int id;
    private String theme;
    private String place;
    private String updateDate;
    private String activityStatus;
    //详情页地址
    private String viewUri;

    public int getId() {
        return id;
    }

    public String getTheme() {
        return theme;
    }

    public String getPlace() {
        return place;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public String getViewUri() {
        return viewUri;
    }
}
