/*
 * Holds one training notice as read-only values; status and type carry coded values, and the date
 * and detail address stay as raw strings.
 */
package cn.brilelix.partybuild.data.education;

/**
 * 任务提醒（培训通知）
 */
public class EducationInfo {
    /**
     * The id is the notice's numeric key.
     */
    private int id;
    private String title;
    //1 已读（蓝）其它 未读（红）
    private int status;
    //PXLX_JZPX 集中培训 PXLX_JZXX 集中学习 PXLX_LLXX 中心组理论学习
    private String type;
    private String address;
    private String educationDate;
    private String detailUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getEducationDate() {
        return educationDate;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
