package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.AppTestBase;
import cn.brilelix.partybuild.R;

import java.util.ArrayList;
import java.util.List;

/** Finding, tapping and following screens as a member does. */
abstract class MemberTestBase extends AppTestBase {

    /** The screen the activity asked to open last (consumed). */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String startedClass(Activity a) {
        Intent intent = started(a);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Scrolls the list to its end, as a member swiping up to load the next page. */
    void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -1);
        list.scrollBy(0, 100000);
        settle();
    }

    /** How many rows the list of the tab shown now holds. */
    static int rows(Activity a) {
        return ((RecyclerView) page(a).findViewById(R.id.xrecycleview)).getAdapter().getItemCount();
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull("not shown: " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The texts a custom view draws. */
    static List<String> drawnTexts(View v) {
        final List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        v.draw(canvas);
        return drawn;
    }
}
