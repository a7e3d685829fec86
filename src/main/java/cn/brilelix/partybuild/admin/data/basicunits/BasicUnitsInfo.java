/*
 * Holds one activity's title, organisation, date, leader and detail address as read-only values.
 * The date stays as the raw string it arrived as.
 */
package cn.brilelix.partybuild.admin.data.basicunits;

/**
 * 深入基层的活动
 */
public class BasicUnitsInfo {
    private int id;
    private String surveyTitle;
    private String organName;
    private String surveyDate;
    private String leaderName;
    private String detailUrl;

    public int getId() {
        return id;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }

    public String getOrganName() {
        return organName;
    }

    public String getSurveyDate() {
        return surveyDate;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
