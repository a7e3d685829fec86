/*
 * Plain mutable bean for one organisation offered as an organisational-life filter option, holding
 * its id, full name and short name with a getter and setter for each.
 */
package cn.brilelix.partybuild.data.organlife;

/**
 * 组织生活筛选用的机构（一级 / 二级）
 */
public class OrganLifeLevelModel {
    private int id;
    private String name;
    private String shortName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
