// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView (3.x Builder API),
// one level only: a dialog listing the items (IPickerViewData.getPickerViewText() when the item
// implements it, else toString()); choosing one dismisses the dialog and calls
// onOptionsSelect(position, 0, 0, clickedView).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;
    private List<T> optionsItems = new ArrayList<>();
    private AlertDialog dialog;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        optionsSelectListener = builder.optionsSelectListener;
    }

    public void setPicker(List<T> optionsItems) {
        this.optionsItems = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    public void show() {
        String[] texts = new String[optionsItems.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = optionsItems.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        dialog = new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ListView listView = dialog.getListView();
                        View clicked = listView.getChildAt(which - listView.getFirstVisiblePosition());
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelect(which, 0, 0, clicked != null ? clicked : listView);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
