/*
 * Read-only micro wish with id, title, content, status text, approval flag and detail address.
 * wishStatus is compared as text, so its values must match the three spellings listed exactly.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import com.google.gson.annotations.SerializedName;

/**
 * 微心愿；wishStatus：UnClaim 未认领 Claim 已认领 Finish 已完成
 */
public class MicroWish {
    /**
     * Gson fills this from the JSON key "wishId" or "id"; if both appear, the last one read wins.
     */
    @SerializedName(value = "wishId", alternate = {"id"})
    private int wishId;
    private String wishTitle;
    private String wishContent;
    private String wishStatus;
    //0 待审核 1 已审核
    private int isApprove;
    //详情页地址
    private String uri;

    public int getWishId() {
        return wishId;
    }

    public String getWishTitle() {
        return wishTitle;
    }

    public String getWishContent() {
        return wishContent;
    }

    public String getWishStatus() {
        return wishStatus;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public String getUri() {
        return uri;
    }
}
