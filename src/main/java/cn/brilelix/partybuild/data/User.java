/*
 * Realm-persisted record of a user and the party organisation they belong to, keyed by userId.
 * Apart from plain getters and setters, its logic is two static isSys checks. They count a user
 * type as a system type only if it is exactly "PartyMemberSystem" or "System", so callers can test
 * either a User object or a bare type string the same way.
 */
package cn.brilelix.partybuild.data;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class User extends RealmObject {
    /**
     * Realm keeps userId unique among stored User objects, so two users sharing an id cannot exist
     * as separate rows.
     */
    @PrimaryKey
    private int userId;
    /**
     * Separate from the int userId; the two are stored independently and neither is derived from
     * the other.
     */
    private String uid;
    private String personName; //姓名
    private int organId; // 党群组织id
    private String organName; // 党群组织名称
    private String shortName;
    private String organCode;
    private String category;
    private String type;
    /**
     * Primitive boolean, so it reads false when never set.
     */
    private boolean isLeafOrgan;
    /**机构id 例如 1/2 **/
    private String parentLinkIds;

    /**
     * The value compared by both isSys overloads; the match is case-sensitive, so "system" does
     * not count.
     */
    private String userType; //用户类型系统管理员System

    /**
     * Primitive int, so it is 0 when never set rather than null.
     */
    private int partyMemberId;//党员ID

    private boolean isRepresent;//是否党代表

    private String imgUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIsLeafOrgan() {
        return isLeafOrgan;
    }

    public void setIsLeafOrgan(boolean isLeafOrgan) {
        this.isLeafOrgan = isLeafOrgan;
    }

    public String getParentLinkIds() {
        return parentLinkIds;
    }

    public void setParentLinkIds(String parentLinkIds) {
        this.parentLinkIds = parentLinkIds;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getPartyMemberId() {
        return partyMemberId;
    }

    public void setPartyMemberId(int partyMemberId) {
        this.partyMemberId = partyMemberId;
    }

    public boolean isIsRepresent() {
        return isRepresent;
    }

    public void setIsRepresent(boolean isRepresent) {
        this.isRepresent = isRepresent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * A null user gives false. Otherwise the result is true only when userType equals one of the
     * two literals exactly, so a null or differently cased userType gives false.
     */
    public static boolean isSys(User user){
        if(null != user){
            return "PartyMemberSystem".equals(user.getUserType()) || "System".equals(user.getUserType());
        }
        return false;
    }

    /**
     * Same test on a raw type string. TextUtils.isEmpty turns null and "" into false before any
     * comparison, e.g. "System" gives true, "" gives false and "PartyMember" gives false.
     */
    public static boolean isSys(String userType){
        if(!TextUtils.isEmpty(userType)){
            return "PartyMemberSystem".equals(userType) || "System".equals(userType);
        }
        return false;
    }

}
