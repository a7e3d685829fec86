/*
 * One entry on the volunteer-service home: a title and a count, read-only.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * 志愿服务首页的一个入口；nums 为 0 时不显示角标
 */
public class VoluService {
    private String title;
    private int nums;

    public String getTitle() {
        return title;
    }

    public int getNums() {
        return nums;
    }
}
