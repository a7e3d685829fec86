/*
 * Ranking entry for the volunteer-hours board: id, name, hours as text and photo address. The
 * one-argument constructor sets only volId, which suits the marker row described above.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * 爱心榜：志愿时长；volId -1092 为前三名表格的占位行
 */
public class LoveVolTime {
    private int volId;
    private String volName;
    //服务时长（小时）
    private String volTime;
    private String photoUri;

    public LoveVolTime() {
    }

    public LoveVolTime(int volId) {
        this.volId = volId;
    }

    public int getVolId() {
        return volId;
    }

    public String getVolName() {
        return volName;
    }

    public String getVolTime() {
        return volTime;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
