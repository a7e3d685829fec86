/*
 * Holds one ranking row: member id, name, points and photo address.
 */
package cn.brilelix.partybuild.data.education;

/**
 * 学习积分排行；partyMemberId -2038 为前三名表格的占位行
 */
public class LearningIntegral {
    private int partyMemberId;
    private String partyMemberName;
    private int point;
    private String photoUri;

    public LearningIntegral() {
    }

    /**
     * Only the id is set here; the name and photo stay null and the points stay 0, which suits a
     * placeholder row.
     */
    public LearningIntegral(int partyMemberId) {
        this.partyMemberId = partyMemberId;
    }

    public int getPartyMemberId() {
        return partyMemberId;
    }

    public String getPartyMemberName() {
        return partyMemberName;
    }

    public int getPoint() {
        return point;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
