/*
 * Mutable holder for a volunteer's full profile. It shares most field names with SysCheckVolun and
 * adds several fields typed as Object. Accessors read and write fields directly with no checks or
 * conversion, so whatever is stored, including null, comes back as the same reference. Unset
 * String and Object fields are null and unset int fields are 0. Nothing shown converts between
 * this class and SysCheckVolun, so the two are filled separately.
 */
package cn.brilelix.partybuild.admin.data;

public class SysVoluner {

    private int id;
    private int roleId;
    private String volName;
    private String volSex;
    private String familyName;
    private String nativePlace;
    private String idCard;
    /**
     * Typed as Object, so the stored value can be of any type. A caller must test it with
     * instanceof before casting; a mismatched cast throws ClassCastException.
     */
    private Object birthday;
    private String phonenum;
    /**
     * Also Object rather than String, so the same type check applies before any String operation.
     */
    private Object email;
    private String maritalStatus;
    private String postalAddrss;
    private String residence;
    private String workUnit;
    private String occupation;
    private String politicalStatus;
    private String partyMemStatus;
    private int orgId;
    private String parentLinks;
    private String orgName;
    /**
     * An Object like birthday. No date type is imposed, so two records may hold different
     * representations.
     */
    private Object joinPartyDate;
    /**
     * An Object kept apart from the String fields volServiceSpeCode and volServiceSpeName; setting
     * one never changes the others.
     */
    private Object volSpecialty;
    private int applyToVol;
    private String volStatus;
    /**
     * An int, so an unset record reads 0; SysCheckVolunAdapter treats 0 on its own record class as
     * unreviewed.
     */
    private int isApprove;
    private Object volId;
    private String volTime;
    private String volServiceSpeCode;
    private String volType;
    private String volServiceSpeName;
    private String photoUri;
    /**
     * Also an Object; it stays null until set, and the getter does not substitute a default.
     */
    private Object approveMark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored reference itself, so a mutable object passed to the setter can still be
     * changed by whoever else holds it.
     */
    public Object getVolSpecialty() {
        return volSpecialty;
    }

    public void setVolSpecialty(Object volSpecialty) {
        this.volSpecialty = volSpecialty;
    }

    public Object getApproveMark() {
        return approveMark;
    }

    public void setApproveMark(Object approveMark) {
        this.approveMark = approveMark;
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

    /**
     * Returns null when nothing was set, so callers that format the birthday must handle that case
     * first.
     */
    public Object getBirthday() {
        return birthday;
    }

    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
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

    public Object getJoinPartyDate() {
        return joinPartyDate;
    }

    public void setJoinPartyDate(Object joinPartyDate) {
        this.joinPartyDate = joinPartyDate;
    }

    /**
     * An int, unlike the Object fields, so it is 0 when unset and never null. An unset value
     * therefore cannot be told apart from an explicit 0.
     */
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
     * Stores any int; no range or allowed-value check happens here.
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
     * Stores the URI text as given; nothing here checks that it parses or points anywhere.
     */
    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
