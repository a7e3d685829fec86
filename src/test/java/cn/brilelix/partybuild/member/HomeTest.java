/*
 * Logs a member in against the test server and checks the home screen built from the "home" object
 * of server.data(): the navigation entries flagged checked, the picture carousel, and the column
 * blocks with their "more" links. Tests that need other entries or articles change appNav or
 * columns under the data lock before logging in. The column-picker tests check and uncheck
 * entries, save, return to home and check the rebuilt entries. Recursive walks of the view tree
 * find the slider, its pictures and the picker's check boxes. One test swaps in a single-thread
 * background executor so a refresh reply can arrive after the activity is destroyed.
 */
package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.home.HomeFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Home of a member: the chosen entries, the pictures, the column blocks, and where each tap goes. */
public class HomeTest extends MemberTestBase {

    /**
     * Native graphics mode makes decoded bitmaps hold real pixels, which the colour checks below
     * sample.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheChosenEntriesWithIconsThePicturesAndTheColumns() {
        Activity main = loginMember();
        List<String> shown = texts(main);
        // the seven entries checked on the server, each with its own icon; the unchecked ones not
        assertTrue(shown.containsAll(Arrays.asList("党员教育", "结对帮扶", "组织生活", "志愿服务", "党建资讯", "党费缴纳", "全部")));
        assertFalse(shown.contains("走访联系"));
        // Icons are compared by the resource id each drawable was created from, not by their
        // pixels.
        assertEquals(R.drawable.ic_jypx, icon(main, "党员教育"));
        assertEquals(R.drawable.ic_zyfw, icon(main, "志愿服务"));
        assertEquals(R.drawable.ic_dfjn, icon(main, "党费缴纳"));
        // the carousel holds the three pictures, with their full image address
        SliderLayout slider = slider(main.getWindow().getDecorView());
        // Auto-cycling is stopped so the slider moves only on moveNextPosition; three moves then
        // read each of the three slides once, and the set holds all three descriptions.
        slider.stopAutoCycle();
        Set<String> slides = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            slides.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        assertEquals(new HashSet<>(Arrays.asList("红星街道召开2026年度基层党建工作推进会", "“党员志愿者进社区”主题活动在幸福里小区举行",
                "机关党总支开展“学习身边榜样”专题党课")), slides);
        assertTrue(slider.getCurrentSlider().getUrl().startsWith("http://news-portal.example/upload/news/2026"));
        // the pictures themselves come from the server that the setting names: one colour each
        List<Integer> colours = pictureColours(slider);
        // At least one picture must have arrived within the wait, or the colour loop below would
        // check nothing.
        assertFalse("no picture shown", colours.isEmpty());
        for (int colour : colours) {
            // Each centre colour must be within 8 on every channel of one of the three colours;
            // the hex string names the colour that failed.
            assertTrue(Integer.toHexString(colour), near(colour, 0xC62828) || near(colour, 0xEF8F00) || near(colour, 0x1565C0));
        }
        // a picture opens its article
        tap(slider, slider.getCurrentSlider().getDescription());
        assertTrue(started(main).getStringExtra("_url").startsWith("http://party.example/mobile/article/detail?id=10"));
        // one block a column with its first four articles
        assertTrue(shown.containsAll(Arrays.asList("通知公告", "学习园地", "红星街道党工委召开专题学习会",
                "关于报送年度党建工作总结的通知", "2026-11-12")));
        assertFalse(shown.contains("社区党员志愿服务队获评区级优秀团队"));
    }

    /**
     * Finds an entry's icon through the parent of its title, the same way the entry cell is laid
     * out, and returns the drawable's source resource id.
     */
    private static int icon(Activity main, String title) {
        View cell = (View) find(main.getWindow().getDecorView(), title).getParent();
        ImageView icon = cell.findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The colour at the centre of each picture the carousel holds, once one has arrived. */
    private List<Integer> pictureColours(View slider) {
        List<Integer> colours = new ArrayList<>();
        // Polls for up to ten seconds of wall time, settling each round, and stops as soon as any
        // bitmap is found; if none arrives the list comes back empty.
        for (long end = System.currentTimeMillis() + 10000; colours.isEmpty() && System.currentTimeMillis() < end; ) {
            settle();
            collectPictures(slider, colours);
        }
        return colours;
    }

    private static void collectPictures(View v, List<Integer> colours) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            // Samples the centre pixel, (width / 2, height / 2), which is (0, 0) for a 1 × 1
            // picture; the mask 0xFFFFFF drops alpha so the value compares with the plain RGB
            // constants.
            colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
        }
        if (v instanceof ViewGroup) {
            // Every child is searched, so pictures in all of the slider's image views are sampled.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPictures(((ViewGroup) v).getChildAt(i), colours);
        }
    }

    /**
     * Shifts 0, 8 and 16 compare the blue, green and red bytes in turn; any byte off by more than
     * 8 fails, for example 0xC02A28 is near 0xC62828 with differences 6, 2 and 0.
     */
    private static boolean near(int colour, int rgb) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((colour >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 8) return false;
        }
        return true;
    }

    /**
     * Depth-first search that returns the first SliderLayout found, or null if there is none.
     */
    private static SliderLayout slider(View v) {
        if (v instanceof SliderLayout) return (SliderLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SliderLayout s = slider(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void eachEntryOpensTheScreenOfItsTitle() {
        // Adds an unchecked 联系服务群众 entry, so the picker offers an eighth choice that home does not
        // show.
        synchronized (server.data()) {
            JsonObject extra = new JsonObject();
            extra.addProperty("title", "联系服务群众");
            extra.addProperty("checked", false);
            server.data().getAsJsonObject("home").getAsJsonArray("appNav").add(extra);
        }
        Activity main = loginMember();
        assertEquals("cn.brilelix.partybuild.activity.education.EducationActivity_", opened(main, "党员教育"));
        assertEquals("cn.brilelix.partybuild.activity.help.HelpActivity_", opened(main, "结对帮扶"));
        assertEquals("cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_", opened(main, "组织生活"));
        assertEquals("cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_", opened(main, "志愿服务"));
        // 党建资讯 starts the information screen and also passes its title in _title.
        tap(main, "党建资讯");
        Intent info = started(main);
        assertEquals("cn.brilelix.partybuild.activity.infomation.InformationActivity_", info.getComponent().getClassName());
        assertEquals("党建资讯", info.getStringExtra("_title"));
        // 党费缴纳 opens a web page rather than a native screen.
        tap(main, "党费缴纳");
        Intent web = started(main);
        assertEquals("cn.brilelix.partybuild.activity.WebViewActivity_", web.getComponent().getClassName());
        assertEquals("http://party.example/mobile/partyFee/index", web.getStringExtra("_url"));

        // 全部 opens the column picker; the member swaps four entries for the other four
        tap(main, "全部");
        Activity column = next(main);
        assertEquals("cn.brilelix.partybuild.activity.home.ColumnActivity_", column.getClass().getName());
        // The four checked entries come first in the list and are unchecked before the four others
        // are checked: 7 − 4 + 4 = 7, while checking first would pass the limit of seven and be
        // refused.
        for (String title : new String[]{"党员教育", "结对帮扶", "组织生活", "志愿服务", "走访联系", "联系服务群众", "党建指导员", "深入基层"}) {
            tap(column, title);
        }
        tap(column, "保存");
        // Once back on home, each new entry opens its own screen; 走访联系 and 联系服务群众 both open the
        // visit-contact screen.
        comeBack(main);
        assertEquals("cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_", opened(main, "走访联系"));
        assertEquals("cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_", opened(main, "联系服务群众"));
        assertEquals("cn.brilelix.partybuild.activity.instructor.InstructorActivity_", opened(main, "党建指导员"));
        assertEquals("cn.brilelix.partybuild.admin.activity.basicunits.ActionInfoListActivity_", opened(main, "深入基层"));
    }

    private String opened(Activity main, String title) {
        tap(main, title);
        return startedClass(main);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void theColumnPickerKeepsAtMostSevenAndHomeShowsTheChoice() {
        // Home already shows seven entries, including 全部.
        Activity main = loginMember();
        tap(main, "全部");
        Activity column = next(main);
        // an eighth entry is refused
        tap(column, "走访联系");
        assertEquals("最多选择7个", lastToast());
        assertFalse(box(column, "走访联系").isChecked());
        // Unchecking 党费缴纳 frees one place, so 走访联系 can then be checked.
        tap(column, "党费缴纳");
        tap(column, "走访联系");
        assertTrue(box(column, "走访联系").isChecked());
        // 全部 is the only way back here, so it stays chosen
        tap(column, "全部");
        assertTrue(box(column, "全部").isChecked());
        tap(column, "保存");
        assertEquals("保存成功", lastToast());
        // A successful save finishes the picker, and home is checked after coming back to it.
        assertTrue(column.isFinishing());

        comeBack(main);
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("走访联系", "全部", "党员教育")));
        assertFalse(shown.contains("党费缴纳"));
        // The new entry gets its own icon.
        assertEquals(R.drawable.ic_zflx, icon(main, "走访联系"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void withMoreThanSevenCheckedOnTheServerHomeShowsTheFirstSevenAndUnchecksTheRest() {
        // With every entry checked on the server, home keeps the first seven in server order, and
        // the picker shows the rest unchecked.
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonObject("home").getAsJsonArray("appNav")) {
                e.getAsJsonObject().addProperty("checked", true);
            }
        }
        Activity main = loginMember();
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("党员教育", "党费缴纳", "全部")));
        assertFalse(shown.contains("走访联系"));
        assertFalse(shown.contains("深入基层"));
        tap(main, "全部");
        Activity column = next(main);
        assertTrue(box(column, "党费缴纳").isChecked());
        assertFalse(box(column, "走访联系").isChecked());
        assertFalse(box(column, "深入基层").isChecked());
    }

    /**
     * The view found by title is itself the check box; any other view type makes the cast throw.
     */
    private static CheckBox box(Activity column, String title) {
        return (CheckBox) find(column.getWindow().getDecorView(), title);
    }

    /**
     * No assertion: the test passes if running the reply that was posted before the activity's
     * destruction throws nothing.
     */
    @Test
    public void aHomeReplyArrivingAfterTheScreenClosedIsDropped() throws Exception {
        Activity main = loginMember();
        HomeFragment home = (HomeFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag("MainFragment_home");
        // A one-thread pool replaces the AndroidAnnotations background executor, so the busy-wait
        // below can see when the refresh request has finished.
        ThreadPoolExecutor background = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        BackgroundExecutor.setExecutor(background);
        home.onRefresh();
        while (background.getCompletedTaskCount() == 0) Thread.sleep(20);
        // the reply waits for the main thread; the member leaves the app before it runs
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The activity is paused, stopped and destroyed while its reply is still queued; idling
        // the main looper then runs that reply.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        shadowOf(Looper.getMainLooper()).idle();
        // shutdownNow ends the pool's thread so it outlives neither the test nor the JVM's
        // shutdown.
        background.shutdownNow();
    }

    @Test
    public void aColumnsMoreOpensInformationOrItsPagedArticles() {
        // Adds six notices to the second column's articles, so its "more" list needs a second page
        // to reach the last one.
        synchronized (server.data()) {
            JsonArray notices = server.data().getAsJsonObject("home").getAsJsonArray("columns")
                    .get(1).getAsJsonObject().getAsJsonArray("articles");
            for (int i = 1; i <= 6; i++) {
                JsonObject notice = new JsonObject();
                notice.addProperty("title", "补充通知" + i);
                notice.addProperty("url", "http://party.example/mobile/article/detail?id=" + (300 + i));
                // i runs from 1 to 6, so the literal 0 keeps each concatenated day two digits
                // long.
                notice.addProperty("date", "2026-09-0" + i);
                notices.add(notice);
            }
        }
        Activity main = loginMember();
        // blocks 2, 3, 4 of the home list are the columns 党建资讯, 通知公告, 学习园地
        more(main, 2).performClick();
        Intent info = started(main);
        assertEquals("cn.brilelix.partybuild.activity.infomation.InformationActivity_", info.getComponent().getClassName());
        // The 学习园地 block opens the paged article list, checked here only by its class.
        more(main, 4).performClick();
        assertEquals("cn.brilelix.partybuild.activity.home.MoreArticlesActivity_", startedClass(main));

        more(main, 3).performClick();
        Activity more = next(main);
        assertEquals("cn.brilelix.partybuild.activity.home.MoreArticlesActivity_", more.getClass().getName());
        List<String> shown = texts(more);
        assertTrue(shown.contains("通知公告"));
        assertTrue(shown.contains("关于开展2026年度党员民主评议工作的通知"));
        // The fifth added notice is beyond the first page; after two scrolls the sixth shows and
        // opens its own article.
        assertFalse(shown.contains("补充通知5"));
        scrollToEnd(more.findViewById(R.id.xrecycleview));
        scrollToEnd(more.findViewById(R.id.xrecycleview));
        assertTrue(texts(more).contains("补充通知6"));
        tap(more, "补充通知6");
        Intent web = started(more);
        assertEquals("cn.brilelix.partybuild.activity.WebViewActivity_", web.getComponent().getClassName());
        assertEquals("http://party.example/mobile/article/detail?id=306", web.getStringExtra("_url"));
    }

    /**
     * Scrolls the block into view and settles so its view holder is bound;
     * findViewHolderForAdapterPosition returns null for a block that is not laid out, and reading
     * itemView would then throw.
     */
    private View more(Activity main, int block) {
        RecyclerView home = main.findViewById(R.id.xrecycleview);
        home.scrollToPosition(block);
        settle();
        return home.findViewHolderForAdapterPosition(block).itemView.findViewById(R.id.moree);
    }
}
