/*
 * Holds a course or study task, and also a hand-built statistic cell. Every field has a getter and
 * a setter. The two-argument constructor sets only title and scope, leaving the other numbers at 0
 * and the other strings null.
 */
package cn.brilelix.partybuild.data.education;

/**
 * 在线课程 / 学习任务；学习中心的统计格子也用它（title + scope 为数值）
 */
public class OnlineLectures {
    /**
     * The id identifies the course itself, and classId is kept alongside it.
     */
    private int id;
    private int classId;
    private String title;
    //统计格子的数值
    private int scope;
    //NoReceive 未领取 HasReceive 已领取
    private String status;
    /**
     * The date stays as the raw string it arrived as.
     */
    private String publicDate;
    private String content;
    //学时（小时）
    private int learnHours;
    //已观看（分钟）
    private int watchHours;
    //已获积分
    private int memberPoint;
    //可获积分
    private int points;
    //阅读数
    private String hit;

    /**
     * Decoders that fill fields by reflection use this constructor.
     */
    public OnlineLectures() {
    }

    /**
     * A statistic cell is built from a caption and its number; for example, ("已学课程", 5) gives a
     * cell showing 5.
     */
    public OnlineLectures(String title, int scope) {
        this.title = title;
        this.scope = scope;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * For statistic cells this is the number to show, not a range.
     */
    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPublicDate() {
        return publicDate;
    }

    public void setPublicDate(String publicDate) {
        this.publicDate = publicDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLearnHours() {
        return learnHours;
    }

    public void setLearnHours(int learnHours) {
        this.learnHours = learnHours;
    }

    /**
     * The units differ: this is in minutes while learnHours is in hours, so 2 study hours match
     * 120 watched minutes.
     */
    public int getWatchHours() {
        return watchHours;
    }

    public void setWatchHours(int watchHours) {
        this.watchHours = watchHours;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public void setMemberPoint(int memberPoint) {
        this.memberPoint = memberPoint;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * The read count is kept as text, not as a number.
     */
    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }
}
