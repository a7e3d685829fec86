/*
 * Drives the app's paged lists as a logged-in member through Robolectric, changing the fake
 * server's data between gestures to check what each load adds or keeps. Each test opens a list,
 * then alternates scrollToEnd, which loads the next page, and pullDown, which reloads page one,
 * and reads row counts from the adapter and row titles through rowText. The server data reached by
 * data() is shared with the app; each edit here is made inside a block synchronized on it.
 * breakData puts a primitive in place of a key so loads of it fail, and restore puts the kept
 * element back. frame idles the main looper for 100 ms of virtual time and settles before each
 * read, so layout and loads have finished.
 */
package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.brilelix.partybuild.AppTestBase;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.education.MoreOnlineLecturesActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishTaskActivity_;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shared paged lists (XrecycleviewActivity, BaseRecycleFragment, PageManager) as a member uses them. */
public class ListsTest extends AppTestBase {

    @Test
    public void loadMoreAppendsPagesUntilThePageCountAndPullingDownReloadsTheFirstPage() {
        loginMember();
        Activity screen = lectures();
        RecyclerView list = screen.findViewById(R.id.xrecycleview);
        JsonArray classes = classes();
        // The first load brings one page of ten rows, headed by the server's first class.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(title(classes, 0), rowText(list, 0));

        scrollToEnd(list);
        // One scroll to the end loads everything left, so the adapter then holds as many rows as
        // the server has classes. The later assert of 12 shows that this is twelve: a page of ten
        // plus a page of two.
        assertEquals(classes.size(), list.getAdapter().getItemCount());
        assertEquals(title(classes, classes.size() - 1), rowText(list, classes.size() - 1));

        // ten new lectures come first on the server: a further page exists there, but the list
        // already holds every page it was told of
        synchronized (data()) {
            // Builds ten copies of the first class with ids 100 to 109 and new titles, then
            // appends the old entries. The server now lists 22 classes, and its old first page
            // moves back by ten.
            JsonArray now = new JsonArray();
            for (int i = 0; i < 10; i++) {
                JsonObject added = classes.get(0).getAsJsonObject().deepCopy();
                added.addProperty("id", 100 + i);
                added.addProperty("title", "新课程" + i);
                now.add(added);
            }
            now.addAll(classes);
            data().add("onlineClasses", now);
        }
        scrollToEnd(list);
        // The count stays at 12 although the server now has 22 entries, because the list has
        // already loaded every page its earlier replies reported.
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        pullDown(list);
        // Pulling down drops the loaded pages and fetches page one again. classes() reads the
        // array now stored, so row 0 is expected to show the first added class.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(title(classes(), 0), rowText(list, 0));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndTheListCarriesOnFromThePagesItHolds() {
        loginMember();
        // The data is broken before the screen opens, so the very first load fails.
        JsonElement classes = breakData("onlineClasses");
        Activity screen = lectures();
        RecyclerView list = screen.findViewById(R.id.xrecycleview);
        assertEquals("数据加载失败", lastToast());
        // After the failure, neither the buffer view nor the no-data view is left showing.
        assertEquals(View.GONE, screen.findViewById(R.id.buffer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.noData).getVisibility());

        restore("onlineClasses", classes);
        pullDown(list);
        assertEquals(10, list.getAdapter().getItemCount());

        // Baseline for counting toasts, so each failed load must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        breakData("onlineClasses");
        scrollToEnd(list);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("数据加载失败", lastToast());
        // The failed next-page load leaves the ten rows already held untouched.
        assertEquals(10, list.getAdapter().getItemCount());

        restore("onlineClasses", classes);
        scrollToEnd(list); // the same page again
        // The page that failed is requested again and appended: 10 + 2 = 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(title(classes.getAsJsonArray(), 11), rowText(list, 11));

        // a failed pull-down keeps the rows shown; scrolling on brings no row twice
        breakData("onlineClasses");
        list.scrollToPosition(0);
        pullDown(list);
        // The failed refresh shows a second error toast on top of the baseline.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        restore("onlineClasses", classes);
        scrollToEnd(list);
        // After the failed page-one reload, the list still counts 12 rows and does not append page
        // two again.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListShowsTheNoDataView() {
        loginMember();
        // Empties every volunteer activity's participant list, so the member's task list comes
        // back with no rows.
        synchronized (data()) {
            for (JsonElement activity : data().getAsJsonArray("volActivities")) {
                activity.getAsJsonObject().add("participants", new JsonArray());
            }
        }
        Activity screen = start(MyWishTaskActivity_.class);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.xrecycleview)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.buffer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
        assertTrue(texts(screen).contains("暂无数据"));
    }

    @Test
    public void aFragmentListLoadsMoreAndReportsAFailedLoad() {
        loginMember();
        synchronized (data()) {
            JsonArray wishes = data().getAsJsonArray("microWishes");
            // Appends two copies of the first wish, with ids 50 and 51, after the existing wishes.
            // The asserts below expect them to make twelve rows in this fragment, two of them on
            // the second page.
            for (int i = 0; i < 2; i++) {
                JsonObject added = wishes.get(0).getAsJsonObject().deepCopy();
                added.addProperty("id", 50 + i);
                added.addProperty("wishTitle", "新心愿" + i);
                wishes.add(added);
            }
        }
        FragmentActivity screen = start(MicroWishActivity_.class);
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Picks the list of the fragment whose "_url" argument ends with getMicroWishPage. Its
            // view holds the list under test.
            if (f.getArguments().getString("_url").endsWith("getMicroWishPage")) list = f.getView().findViewById(R.id.xrecycleview);
        }
        // Lets the fragment's first load finish before counting rows.
        frame();
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("新心愿1", rowText(list, 11));

        JsonElement kept = breakData("microWishes");
        list.scrollToPosition(0);
        pullDown(list);
        assertEquals("数据加载失败", lastToast());
        // A failed pull-down keeps all twelve rows that were shown.
        assertEquals(12, list.getAdapter().getItemCount());
        restore("microWishes", kept);
        scrollToEnd(list);
        // After the failed refresh, the next scroll adds no row twice.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private Activity lectures() {
        // Opens the lectures list with the page URL and the screen title as intent extras.
        return start(MoreOnlineLecturesActivity_.class, new Intent()
                .putExtra("url", "http://partybuild.example/mobile/onlineClass/getClassPage")
                .putExtra("title", "在线课堂"));
    }

    /**
     * Gson returns the stored array itself, so the caller sees later edits made to it. The caller
     * does not see a new array that replaces it under the same key, which is why the first test's
     * classes keeps the original twelve.
     */
    private JsonArray classes() {
        synchronized (data()) {
            return data().getAsJsonArray("onlineClasses");
        }
    }

    private static String title(JsonArray classes, int i) {
        return classes.get(i).getAsJsonObject().get("title").getAsString();
    }

    /** Makes the server fail the requests that read this part of its data; returns the data. */
    private JsonElement breakData(String key) {
        synchronized (data()) {
            // remove hands back the old element, and the caller keeps it to give to restore.
            JsonElement kept = data().remove(key);
            data().add(key, new JsonPrimitive("down"));
            return kept;
        }
    }

    private void restore(String key, JsonElement kept) {
        synchronized (data()) {
            data().add(key, kept);
        }
    }

    /** The first text of the row, scrolled into view. */
    private String rowText(RecyclerView list, int position) {
        // The holder exists only once its row is laid out, so the list scrolls to the position and
        // draws a frame before the holder is read.
        list.scrollToPosition(position);
        frame();
        return texts(list.findViewHolderForAdapterPosition(position).itemView).get(0);
    }

    /** Drags the list up to its end, as a finger would, and lets it load. */
    private void scrollToEnd(RecyclerView list) {
        frame();
        // The short scroll up first leaves the long scroll down some distance to travel, even when
        // the list already sits at its end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        frame();
    }

    /** Pulls the list down from the top. */
    private void pullDown(RecyclerView list) {
        frame();
        // The gesture starts at y=20, moves in 20-pixel steps from 40 to 420 (twenty moves, each
        // stamped t+y), and lifts at t+500.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 420; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 420, 0));
        // The release starts a refresh, which settle and a further frame let finish before any
        // read.
        settle();
        frame();
    }

    private void frame() {
        // Advances the main looper by 100 ms of virtual time, so posted layout and animation work
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }
}
