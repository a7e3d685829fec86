/*
 * Plain mutable holder for one volunteer application record. Every field has a getter and a setter
 * that read and write it directly, with no checks or conversion. Fields that are never set keep
 * Java defaults, null for String and 0 for int, and SysCheckVolunAdapter reads eight of them to
 * fill a list row. equals and hashCode are not overridden, so two instances holding the same
 * values compare as different objects.
 */
package cn.brilelix.partybuild.admin.data;

public class SysCheckVolun {

    private int id;
    private String volName;
    private int roleId;
    /**
     * Kept as free text. SysCheckVolunAdapter shows 女 only when it equals "femal" exactly, and 男
     * for any other non-empty value.
     */
    private String volSex;
    private String familyName;
    private String nativePlace;
    private String idCard;
    /**
     * Stored as a String, so leading zeros or a leading plus sign survive unchanged; nothing here
     * checks the format.
     */
    private String phonenum;
    private String maritalStatus;
    private String postalAddrss;
    private String residence;
    private String workUnit;
    private String occupation;
    private String politicalStatus;
    private String partyMemStatus;
    /**
     * Set separately from orgName below. No code here keeps the id and the name consistent, and
     * the adapter row displays only the name.
     */
    private int orgId;
    private String parentLinks;
    private String orgName;
    private int applyToVol;
    private String volStatus;
    /**
     * An int, so it is never null. A record whose value was never set reads 0, which
     * SysCheckVolunAdapter shows as 未审核 in red; any nonzero value shows as 已审核.
     */
    private int isApprove;
    /**
     * Stored as text and never parsed. The adapter shows it verbatim, so any formatting must
     * already be in the string.
     */
    private String volTime;
    /**
     * The code and volServiceSpeName are independent fields: setting one does not update the
     * other, and the adapter displays only the name.
     */
    private String volServiceSpeCode;
    private String volType;
    private String volServiceSpeName;
    private String photoUri;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVolName() {
        return volName;
    }

    public void setVolName(String volName) {
        this.volName = volName;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getVolSex() {
        return volSex;
    }

    public void setVolSex(String volSex) {
        this.volSex = volSex;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getPostalAddrss() {
        return postalAddrss;
    }

    public void setPostalAddrss(String postalAddrss) {
        this.postalAddrss = postalAddrss;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getPartyMemStatus() {
        return partyMemStatus;
    }

    public void setPartyMemStatus(String partyMemStatus) {
        this.partyMemStatus = partyMemStatus;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getParentLinks() {
        return parentLinks;
    }

    public void setParentLinks(String parentLinks) {
        this.parentLinks = parentLinks;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getApplyToVol() {
        return applyToVol;
    }

    public void setApplyToVol(int applyToVol) {
        this.applyToVol = applyToVol;
    }

    public String getVolStatus() {
        return volStatus;
    }

    public void setVolStatus(String volStatus) {
        this.volStatus = volStatus;
    }

    public int getIsApprove() {
        return isApprove;
    }

    /**
     * Accepts any int without a range check; the display treats only 0 as unreviewed.
     */
    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public String getVolTime() {
        return volTime;
    }

    public void setVolTime(String volTime) {
        this.volTime = volTime;
    }

    public String getVolServiceSpeCode() {
        return volServiceSpeCode;
    }

    public void setVolServiceSpeCode(String volServiceSpeCode) {
        this.volServiceSpeCode = volServiceSpeCode;
    }

    public String getVolType() {
        return volType;
    }

    public void setVolType(String volType) {
        this.volType = volType;
    }

    public String getVolServiceSpeName() {
        return volServiceSpeName;
    }

    public void setVolServiceSpeName(String volServiceSpeName) {
        this.volServiceSpeName = volServiceSpeName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * Stores the reference as given, including null; the adapter shown here never reads it.
     */
    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
