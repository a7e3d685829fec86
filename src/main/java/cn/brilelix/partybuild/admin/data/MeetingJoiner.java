/*
 * Holds one participant with getters only, so its values come from decoding, as MeetJoinerFragment
 * does with Gson.
 */
package cn.brilelix.partybuild.admin.data;

/**
 * 参会人员；提交会议时整个列表转成 JSON（receivers）
 */
public class MeetingJoiner {
    /**
     * Checks made in an earlier pick are restored by matching on this id.
     */
    private int id;
    private String name;
    //拼音首字母，A-Z 或 #
    private String sortLetters;
    private String organName;
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getOrganName() {
        return organName;
    }

    public String getPhone() {
        return phone;
    }
}
