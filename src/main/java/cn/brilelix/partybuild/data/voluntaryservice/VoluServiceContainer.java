/*
 * One row of the volunteer-service home: a layout type code and the VoluService entries it holds,
 * read-only.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

import java.util.List;

/**
 * 志愿服务首页的一行：type 1 轮播，2 表格，其它 列表
 */
public class VoluServiceContainer {
    private int type;
    private List<VoluService> voluService;

    public int getType() {
        return type;
    }

    public List<VoluService> getVoluService() {
        return voluService;
    }
}
