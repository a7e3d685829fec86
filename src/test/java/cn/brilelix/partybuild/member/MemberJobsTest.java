/*
 * Exercises member screens for pairing help, organisation life, the personal archive and web
 * pages, checking what is shown against the fake server's data read through data(). Expected
 * values are recomputed from that data: helpRecords filters help records of member 1001 by year,
 * and meetings filters, sorts and maps organisation-life meetings, using below to walk up the
 * organ tree. UI steps go through small helpers. pickDate drives the latest alert dialog's
 * DatePicker, choose taps an entry of the latest popup list, rows and text read what is on screen,
 * and frame idles the main looper so lists are laid out before they are read.
 */
package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brilelix.partybuild.AppTestBase;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.help.HelpActivity_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.fragment.help.HelpFragment;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Member jobs: pairing help, organisation life, archive and web pages. */
public class MemberJobsTest extends AppTestBase {

    // ---- pairing help ----

    @Test
    public void addingAHelpRecordRaisesTheDoneCountAndTheYearsRecordsListIt() {
        loginMember();
        // A controller is built instead of calling start, so the same help screen can later be
        // paused and resumed to make it reload.
        ActivityController<HelpActivity_> controller = Robolectric.buildActivity(HelpActivity_.class,
                new Intent().putExtra("_title", "结对帮扶")).setup();
        settle();
        Activity help = controller.get();
        HelpFragment fragment = (HelpFragment) ((FragmentActivity) help).getSupportFragmentManager()
                .findFragmentByTag(HelpFragment.TAG);
        // The fragment's year argument decides which records count, so the expected numbers use
        // it.
        int year = fragment.getArguments().getInt("year");
        int done = helpRecords(year).size();
        CircularStatisticsView circle = help.findViewById(R.id.circular_statistics2);
        assertTrue(texts(help).contains("党员张伟"));
        // The circle's finished value equals the member's records for that year, and its total is
        // fixed at 4.
        assertEquals(done, circle.getVal().getFinished());
        assertEquals(4, circle.getVal().getTotal());
        // The rate uses integer division: with 3 done, 3*100/4 = 75, shown as "75%"; with 1 done,
        // "25%".
        assertEquals(done * 100 / 4 + "%", text(help, R.id.finish_rate));

        help.findViewById(R.id.rightText).performClick();
        Activity form = next(help);
        ((TextView) form.findViewById(R.id.helpObject)).setText("残疾人家庭周师傅");
        // DatePicker months start at zero, so month 4 is shown later as "-05-20".
        pickDate(form.findViewById(R.id.helpDate), year, 4, 20);
        ((TextView) form.findViewById(R.id.content)).setText("帮助申请无障碍改造。");
        form.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("提交成功！", lastToast());
        // A successful submit closes the form.
        assertTrue(form.isFinishing());

        // Pausing and resuming the help screen makes it fetch its numbers again, so the new record
        // shows up in the count and the rate.
        controller.pause().resume();
        settle();
        assertEquals(done + 1, circle.getVal().getFinished());
        assertEquals((done + 1) * 100 / 4 + "%", text(help, R.id.finish_rate));

        help.findViewById(R.id.leftText).performClick();
        Activity records = next(help);
        frame();
        List<String> shown = texts(records);
        assertTrue(shown.contains(year + "年帮扶记录"));
        // The new record's object, date and content all appear among the texts of the records
        // screen.
        assertTrue(shown.containsAll(Arrays.asList("残疾人家庭周师傅", year + "-05-20", "帮助申请无障碍改造。")));
        assertEquals(done + 1, ((RecyclerView) records.findViewById(R.id.xrecycleview)).getAdapter().getItemCount());
        assertFalse(shown.contains("送去学习用品，了解开学情况。")); // the 2025 record
    }

    @Test
    public void aHelpRecordWithAnEmptyFieldIsRefusedNamingTheFirstOne() {
        loginMember();
        Activity help = start(HelpActivity_.class);
        help.findViewById(R.id.rightText).performClick();
        Activity form = next(help);
        // A year of 0 counts records of every year, so any stored record would change this number.
        int before = helpRecords(0).size();
        form.findViewById(R.id.submit).performClick();
        settle();
        // Fields are checked in a fixed order (object, date, content), and each refused submit
        // names only the first empty one.
        assertEquals("请填写帮扶对象！", lastToast());
        ((TextView) form.findViewById(R.id.helpObject)).setText("独居老人");
        form.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请选择帮扶日期！", lastToast());
        pickDate(form.findViewById(R.id.helpDate), 2026, 0, 5);
        form.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请填写帮扶内容！", lastToast());
        // All three refusals leave the form open and store nothing.
        assertFalse(form.isFinishing());
        assertEquals(before, helpRecords(0).size());
    }

    // ---- organisation life ----

    @Test
    @Config(qualifiers = "h2000dp") // every row on screen
    public void organLifeFiltersChangeTheListAndARowOpensItsPage() {
        login("wangjun", "wj123456", false); // a member of 第一社区党委, which has two branches below it
        Activity life = start(OrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        assertTrue(texts(life).contains("组织生活"));
        assertEquals(View.GONE, life.findViewById(R.id.add).getVisibility());
        // With no filter chosen, the list shows type SHYK meetings of organ 3 and of organs below
        // it, for every day.
        assertEquals(meetings("SHYK", 3, ""), rows(life));

        life.findViewById(R.id.type).performClick();
        choose("组织生活会");
        // Choosing "组织生活会" switches the list to meetings of type ZZSHH.
        assertEquals(meetings("ZZSHH", 3, ""), rows(life));

        life.findViewById(R.id.type).performClick();
        choose("三会一课");
        life.findViewById(R.id.parentList).performClick();
        choose("社区一支部");
        // Choosing the branch "社区一支部" narrows the organ to 5, which the expected list uses as its
        // root.
        assertEquals(meetings("SHYK", 5, ""), rows(life));

        // Month 10 is zero-based, so the filter day is "2026-11-20", which matches one meeting.
        pickDate(life.findViewById(R.id.time), 2026, 10, 20);
        List<String> day = meetings("SHYK", 5, "2026-11-20");
        assertEquals(1, day.size());
        assertEquals(day, rows(life));

        // The single row opens a WebViewActivity_ loaded with the detail URL plus the meeting id.
        list(life).getChildAt(0).performClick();
        Activity page = next(life);
        assertEquals(WebViewActivity_.class, page.getClass());
        synchronized (data()) {
            assertEquals(data().get("organLifeDetailUrl").getAsString() + "?id=2", loadedUrl(page));
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void clearingTheOrganLifeDateShowsEveryDayAgain() {
        login("wangjun", "wj123456", false);
        Activity life = start(OrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        // Month 11 is zero-based, which gives "2026-12-02".
        pickDate(life.findViewById(R.id.time), 2026, 11, 2);
        assertEquals(meetings("SHYK", 3, "2026-12-02"), rows(life));
        life.findViewById(R.id.time).performClick();
        // The dialog's negative button clears the date: the field goes back to its label and every
        // day is listed again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("时间", text(life, R.id.time));
        assertEquals(meetings("SHYK", 3, ""), rows(life));
    }

    // ---- archive and web pages ----

    @Test
    public void theMinePageOpensTheMembersArchiveFromTheServer() {
        Activity main = loginMember();
        main.findViewById(R.id.tabMine).performClick();
        main.findViewById(R.id.archives).performClick();
        Activity archives = next(main);
        assertEquals(ArchivesActivity_.class, archives.getClass());
        assertTrue(texts(archives).contains("个人档案"));
        synchronized (data()) {
            JsonObject archive = user("testuser").getAsJsonObject("archive");
            // The archive holds 30 fields, and each one must be shown.
            assertEquals(30, archive.size());
            for (Map.Entry<String, JsonElement> field : archive.entrySet()) {
                // Each camelCase key becomes a snake_case view id, for example "birthDate" to
                // "birth_Date" to "birth_date". The key is also used as the assert message.
                int id = archives.getResources().getIdentifier(
                        field.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(), "id", archives.getPackageName());
                assertEquals(field.getKey(), field.getValue().getAsString(), text(archives, id));
            }
        }
    }

    @Test
    public void anAccountWithoutArchiveIsToldSo() {
        // The admin account has no archive, so the screen shows only a toast.
        loginAdmin();
        start(ArchivesActivity_.class);
        assertEquals("暂无档案信息", lastToast());
    }

    @Test
    public void aWebPageLoadsItsUrlAndKeepsFollowedLinksInItself() {
        loginMember();
        Activity page = start(WebViewActivity_.class, new Intent()
                .putExtra("_title", "党费缴纳")
                .putExtra("_isShowTitle", true)
                .putExtra("_url", "http://party.example/mobile/partyFee/index"));
        assertTrue(texts(page).contains("党费缴纳"));
        assertEquals("http://party.example/mobile/partyFee/index", loadedUrl(page));
        WebView web = page.findViewById(R.id.webView);
        // The client reports the link as handled and loads it in the same WebView, so the page's
        // last loaded URL becomes the followed link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://party.example/mobile/partyFee/pay"));
        assertEquals("http://party.example/mobile/partyFee/pay", loadedUrl(page));
    }

    // ---- helpers ----

    private List<JsonObject> helpRecords(int year) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (data()) {
            for (JsonElement e : data().getAsJsonArray("helpRecords")) {
                JsonObject r = e.getAsJsonObject();
                // Keeps only member 1001's records; a year of 0 skips the year check.
                if (r.get("memberId").getAsInt() == 1001 && (year == 0 || r.get("year").getAsInt() == year)) out.add(r);
            }
        }
        return out;
    }

    /**
     * Linear search by uid that returns null when no user matches. It takes no lock, so the caller
     * holds the data lock.
     */
    private JsonObject user(String uid) {
        for (JsonElement e : data().getAsJsonArray("users")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Themes of the server's meetings of the type in the organ (or below it) on the day, newest first. */
    private List<String> meetings(String type, int organ, String day) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (data()) {
            for (JsonElement e : data().getAsJsonArray("organLifes")) {
                JsonObject m = e.getAsJsonObject();
                // startsWith("") is true for any string, so an empty day matches meetings on every
                // day.
                if (type.equals(m.get("meetingType").getAsString()) && m.get("time").getAsString().startsWith(day)
                        && below(m.get("organId").getAsInt(), organ)) found.add(m);
            }
        }
        // Sorts by the time strings in descending order.
        found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        List<String> themes = new ArrayList<>();
        for (JsonObject m : found) themes.add(m.get("theme").getAsString());
        return themes;
    }

    /**
     * Walks parent links from id until it reaches root or 0. An organ 5 whose parent is 3 passes
     * for root 3 (5 → 3). An id missing from organs leaves next at 0, which ends the walk as false
     * unless root is 0.
     */
    private boolean below(int id, int root) {
        while (id != 0 && id != root) {
            int next = 0;
            for (JsonElement e : data().getAsJsonArray("organs")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) next = e.getAsJsonObject().get("parentId").getAsInt();
            }
            id = next;
        }
        return id == root;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.xrecycleview);
    }

    /** The titles of the rows on screen. */
    private List<String> rows(Activity a) {
        // Only laid-out children are read, so a frame is drawn first and the tests use a tall
        // screen qualifier to keep every row on screen.
        frame();
        RecyclerView list = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    /** Taps the entry of the open drop-down list. */
    private void choose(String label) {
        frame();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = pop.getContentView().findViewById(R.id.recycleview);
        // Taps the first entry whose texts contain the label. If none does, it fails and lists
        // what the popup showed.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(label)) {
                items.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + texts(items));
    }

    /** Taps the date field, picks the date in the dialog and confirms. */
    private void pickDate(View field, int year, int month, int day) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Lets the screen draw a frame (layout of lists and pop-ups). */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }
}
