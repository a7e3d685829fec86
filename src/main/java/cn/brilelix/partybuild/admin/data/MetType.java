/*
 * A label and value pair; the rows show only the label.
 */
package cn.brilelix.partybuild.admin.data;

/**
 * 会议的二级类型（字典项）
 */
public class MetType {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
