package cn.brilelix.partybuild.admin.data.basicunits;

/**
 * 活动形式（字典 DYXS）；选择器显示 text
 */
public class FormBean {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
