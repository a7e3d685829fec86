/*
 * Holds a branch's numeric id and its name. The name is also the picker text, so a missing name
 * shows as null.
 */
package cn.brilelix.partybuild.admin.data.basicunits;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 支部（字典 DYBM）；选择器显示 name
 */
public class BranchBean implements IPickerViewData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
