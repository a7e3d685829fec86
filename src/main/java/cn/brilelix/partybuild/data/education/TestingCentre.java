/*
 * Read-only holder for one exam-centre entry: its name, time window, duration in minutes, the
 * points it can award and the points already earned, plus three page addresses. Only getters
 * exist, so every field is filled directly from outside rather than through this class's methods.
 */
package cn.brilelix.partybuild.data.education;

/**
 * 考试中心的考试；score 非空即已参加
 */
public class TestingCentre {
    private int id;
    private String name;
    /**
     * Kept as a string, not a number, so an exam that has not been taken shows up as a null or
     * empty value.
     */
    private String score;
    private String startDate;
    private String endDate;
    //时长（分钟）
    private int duration;
    //可得考试积分
    private int integralNum;
    //已获考试积分
    private int getIntegralNum;
    private String examUrl;
    private String resultUrl;
    private String detailUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getDuration() {
        return duration;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public int getGetIntegralNum() {
        return getIntegralNum;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
