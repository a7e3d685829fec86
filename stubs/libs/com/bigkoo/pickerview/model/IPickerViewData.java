// Stand-in for Android-PickerView's com.bigkoo.pickerview.model.IPickerViewData: an item that
// supplies its own text for the picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
