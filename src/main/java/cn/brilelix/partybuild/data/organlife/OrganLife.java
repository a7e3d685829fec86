/*
 * Plain data holder for one organisation-life record: theme, type, time, place, host and owning
 * organisation, plus many loosely typed fields for lecturer, headcount, text, pictures, meeting
 * content, participants, files and absentees. It has only getters and setters and a toString that
 * summarises the scalar fields. The Object-typed values carry whatever the populating code stored,
 * so readers must check their runtime type before casting.
 */
package cn.brilelix.partybuild.data.organlife;

public class OrganLife {
    private int id;
    private String theme;
    /**
     * Typed Object while typeName is a String, so code reading type cannot assume a number or
     * string without an instanceof check.
     */
    private Object type;
    private String typeName;
    private String time;
    private String place;
    private String host;
    /**
     * Primitive int, so an unset organisation id reads as 0.
     */
    private int organId;
    private String organName;
    /**
     * These Object fields may hold any value or null; a cast without checking throws
     * ClassCastException when the stored type differs.
     */
    private Object lecturer;
    private Object totalPerson;
    private Object text;
    private Object organizationChart;//组织生活详情图片

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    /**
     * Absentee accessors come before the field's declaration further down, which Java allows for
     * instance fields.
     */
    public Object getAbsentee() {
        return absentee;
    }

    public void setAbsentee(Object absentee) {
        this.absentee = absentee;
    }

    private Object meetingContent;
    private Object participant;
    private Object moreParticipant;
    /**
     * Defaults to false when never set.
     */
    private boolean moreTen;
    private Object files;
    private Object absentee;


    /**
     * Covers only id, theme, typeName, time, place, host, organId and moreTen. organName and every
     * Object-typed field are left out, so logs using it never show participants, files or
     * absentees.
     */
    @Override
    public String toString() {
        return "OrganLife{" +
                "id=" + id +
                ", theme='" + theme + '\'' +
                ", typeName='" + typeName + '\'' +
                ", time='" + time + '\'' +
                ", place='" + place + '\'' +
                ", host='" + host + '\'' +
                ", organId=" + organId +
                ", moreTen=" + moreTen +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Object getLecturer() {
        return lecturer;
    }

    public void setLecturer(Object lecturer) {
        this.lecturer = lecturer;
    }

    public Object getTotalPerson() {
        return totalPerson;
    }

    public void setTotalPerson(Object totalPerson) {
        this.totalPerson = totalPerson;
    }

    public Object getText() {
        return text;
    }

    public void setText(Object text) {
        this.text = text;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public Object getOrganizationChart() {
        return organizationChart;
    }

    public void setOrganizationChart(Object organizationChart) {
        this.organizationChart = organizationChart;
    }

    public Object getMeetingContent() {
        return meetingContent;
    }

    public void setMeetingContent(Object meetingContent) {
        this.meetingContent = meetingContent;
    }

    public Object getParticipant() {
        return participant;
    }

    public void setParticipant(Object participant) {
        this.participant = participant;
    }

    public Object getMoreParticipant() {
        return moreParticipant;
    }

    public void setMoreParticipant(Object moreParticipant) {
        this.moreParticipant = moreParticipant;
    }

    /**
     * Named from the boolean field, so the getter uses the is prefix instead of get.
     */
    public boolean isMoreTen() {
        return moreTen;
    }

    public void setMoreTen(boolean moreTen) {
        this.moreTen = moreTen;
    }

    public Object getFiles() {
        return files;
    }

    public void setFiles(Object files) {
        this.files = files;
    }
}
