/*
 * Shows a DatePicker in an AlertDialog and keeps the picked day as a yyyy-MM-dd string in
 * dateTime, which onDateChanged rebuilds from the picker and mirrors into the dialog title.
 * dateTimePicKDialog must run before onDateChanged can be called, since that method reads the
 * datePicker field this one creates. Confirm writes the string into the given TextView and reports
 * type 1. Clear empties it and reports type 0. Cancel only closes the dialog.
 */
package cn.brilelix.partybuild.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：确定把 yyyy-MM-dd 写入目标 TextView 并回调 (date, 1)；清除则清空并回调 ("", 0)
 */
public class ViewDateTimePickDialog implements DatePicker.OnDateChangedListener {
    private final Activity activity;
    private final boolean isShowDate;
    private final boolean isShowTime;
    private final String initDate;
    private DatePicker datePicker;
    private AlertDialog ad;
    private String dateTime;
    private ConfirmClickListener mClickListener;

    public interface ConfirmClickListener {
        /**
         * @param type 1 选择了日期，0 清除
         */
        void onConfirmClickListener(String date, int type);
    }

    /**
     * @param isShowDate 显示日期（调用方都为 true）
     * @param isShowTime 显示时间（调用方都为 false，只选日期）
     * @param initDate   初始日期 yyyy-MM-dd，无法解析时为今天
     */
    public ViewDateTimePickDialog(Activity activity, boolean isShowDate, boolean isShowTime, String initDate) {
        this.activity = activity;
        this.isShowDate = isShowDate;
        this.isShowTime = isShowTime;
        this.initDate = initDate;
    }

    public void setClickListener(ConfirmClickListener clickListener) {
        mClickListener = clickListener;
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        // parse returns today when initDate is null or is not a valid yyyy-MM-dd string, so the
        // picker always opens on a real day.
        Calendar calendar = parse(initDate);
        datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        // The listener ignores its arguments and reads the picker, so dummy values are enough to
        // fill dateTime before it becomes the title. ad is still null here, so no title is set
        // yet.
        onDateChanged(null, 0, 0, 0);

        ad = new AlertDialog.Builder(activity)
                .setTitle(dateTime)
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Takes the date from the picker as it stands when the button is pressed,
                        // rather than relying on the last change callback.
                        onDateChanged(null, 0, 0, 0);
                        inputDate.setText(dateTime);
                        if (mClickListener != null) {
                            mClickListener.onConfirmClickListener(dateTime, 1);
                        }
                    }
                })
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText("");
                        if (mClickListener != null) {
                            mClickListener.onConfirmClickListener("", 0);
                        }
                    }
                })
                .setNeutralButton("取消", null)
                .show();
        return ad;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Picker and Calendar both count months from 0, so the values pass straight through; month
        // index 0 formats as 01. The time of day from getInstance is dropped by the pattern.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
        // ad is null during the first call from dateTimePicKDialog, which sets the title itself.
        if (ad != null) ad.setTitle(dateTime);
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                // Non-lenient, so an out-of-range month or day throws and falls back to today
                // instead of rolling over into a later month.
                sdf.setLenient(false);
                calendar.setTime(sdf.parse(date.trim()));
            } catch (ParseException e) {
                // 非日期文字（如提示语）时用今天
            }
        }
        return calendar;
    }
}
