/*
 * Pairs a label with its value. The picker shows only the label, and the value is read separately
 * through getValue.
 */
package cn.brilelix.partybuild.admin.data.basicunits;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 活动形式（字典 DYXS）；选择器显示 text
 */
public class FormBean implements IPickerViewData {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
