package cn.brilelix.partybuild.admin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brilelix.partybuild.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the administrator tests share: tapping what is shown, pickers, popups and the store. A tall
 * screen keeps whole lists in view.
 */
@Config(qualifiers = "h1600dp")
abstract class AdminTestBase extends AppTestBase {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog shown last (app or support AlertDialog). */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses a row of the list dialog shown last. */
    void chooseInDialog(String text) {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        fail("no choice " + text);
    }

    /** Sets the date picker dialog shown last to the date and presses 确定. */
    void pickDate(int year, int month, int day) {
        Dialog d = dialog();
        DatePicker picker = findDatePicker(d.getWindow().getDecorView());
        assertNotNull("no date picker", picker);
        picker.updateDate(year, month - 1, day);
        tap(d.getWindow().getDecorView(), "确定");
    }

    private static DatePicker findDatePicker(View v) {
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = findDatePicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Taps a row of the popup window shown last. */
    void chooseInPopup(String text) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", pop);
        tap(pop.getContentView(), text);
    }

    View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Puts PNG pictures into the device's Pictures folder and lets the app read them. */
    static File[] pictures(String... names) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(Base64.decode(PNG, Base64.DEFAULT));
            }
        }
        return files;
    }

    /** Starts what the activity started for a result; finish(result) hands its result back. */
    Activity startedForResult(Activity from) {
        lastRequest = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", lastRequest);
        requester = from;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(lastRequest.getComponent().getClassName());
            return start(c, new Intent(lastRequest));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent lastRequest;
    private Activity requester;

    /** Passes the finished activity's result back to the one that started it. */
    void returnResult(Activity started) {
        if (!started.isFinishing()) fail(started.getClass().getSimpleName() + " did not finish");
        shadowOf(requester).receiveResult(lastRequest, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }
}
