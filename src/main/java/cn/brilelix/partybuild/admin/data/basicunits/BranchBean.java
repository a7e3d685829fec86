package cn.brilelix.partybuild.admin.data.basicunits;

/**
 * 支部（字典 DYBM）；选择器显示 name
 */
public class BranchBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
