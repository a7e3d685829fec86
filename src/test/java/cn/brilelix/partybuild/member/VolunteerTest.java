/*
 * Covers a member's volunteer-service screens: hub entries and counts, love rankings, micro
 * wishes, my wishes, finishing a wish, and volunteer tasks. Some tests first edit the fake
 * server's data inside a block synchronized on server.data(), then log in and open a screen. They
 * check shown texts, row counts, the intents a screen starts and the records the server stores.
 * The file's helpers each serve one read or step: count reads a hub cell's number, choose picks a
 * status from the state popup, and wish reads a stored wish by its wishId.
 */
package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.love.LoveListActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MyWishTaskActivity_;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Volunteer service of a member: the hub, the love rankings, wishes and tasks. */
public class VolunteerTest extends MemberTestBase {

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void theHubShowsItsEntriesWithCountsAndOpensEach() {
        Activity main = loginMember();
        tap(main, "志愿服务");
        Activity hub = next(main);
        assertEquals("志愿服务", ((TextView) hub.findViewById(R.id.barTitle)).getText().toString());
        // unclaimed approved wishes, and the member's activities not finished yet
        assertEquals("3", count(hub, "收到的微心愿"));
        assertEquals("3", count(hub, "微心愿"));
        assertEquals("2", count(hub, "我的志愿服务任务"));
        assertTrue(texts(hub).containsAll(Arrays.asList("爱心榜", "注册志愿者", "发起志愿活动")));
        tap(hub, "爱心榜");
        // startedClass consumes the last started intent, so each tap is checked against only the
        // screen it opened.
        assertEquals(LoveListActivity_.class.getName(), startedClass(hub));
        tap(hub, "收到的微心愿");
        assertEquals(MicroWishActivity_.class.getName(), startedClass(hub));
        tap(hub, "微心愿");
        // Both wish entries open the same MicroWishActivity_.
        assertEquals(MicroWishActivity_.class.getName(), startedClass(hub));
        tap(hub, "我的志愿服务任务");
        assertEquals(MyWishTaskActivity_.class.getName(), startedClass(hub));
        tap(hub, "注册志愿者");
        // The register entry opens a web page, and its URL travels in the "_url" extra.
        assertEquals("http://service.example/mobile/volunteer/register", started(hub).getStringExtra("_url"));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnItem() {
        synchronized (server.data()) {
            JsonObject second = server.data().getAsJsonArray("volActivities").get(1).getAsJsonObject();
            // Blanks four shown fields of the second volunteer activity.
            for (String field : new String[]{"theme", "updateDate", "place", "activityStatus"}) second.addProperty(field, "");
        }
        loginMember();
        // The blanked activity's row must show only its two labels, with no value carried over
        // from another item.
        assertEquals(Arrays.asList("时间：", "地点："), texts(reused(start(MyWishTaskActivity_.class), 0, 1)));

        assertReboundCarouselKeepsItsPage(start(VoluServiceActivity_.class, new Intent().putExtra("_title", "志愿服务")));
    }

    private static String count(Activity a, String title) {
        // The title's parent is the hub cell, and the cell's count view holds its number.
        View cell = (View) find(a.getWindow().getDecorView(), title).getParent();
        return ((TextView) cell.findViewById(R.id.count)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void theLoveListHasATabPerServerCategoryWithItsRanking() {
        loginMember();
        Activity love = start(LoveListActivity_.class);
        assertTrue(texts(love).containsAll(Arrays.asList("服务时长", "活动次数", "认领心愿", "心愿达成率")));
        // approved volunteers by hours: the podium second, first, third, then the rest in order
        assertEquals(Arrays.asList("刘芳", "52小时", "杨帆", "64小时", "孙悦", "45小时", "张伟", "36小时", "黄丽", "28小时"),
                texts(page(love)));
        tap(love, "认领心愿");
        // Entries 2 and 3 are the middle podium pair, which is first place: here a name with its
        // claim count.
        assertEquals(Arrays.asList("张伟", "4个"), texts(page(love)).subList(2, 4));
        tap(love, "心愿达成率");
        List<String> rate = texts(page(love));
        // ten approved wishes, four finished
        assertEquals(Arrays.asList("10", "心愿总数", "4", "完成总数"), rate);
        // The custom view draws the rate itself; 4 of 10 gives "40.00%", which drawnTexts
        // captures.
        assertTrue(drawnTexts(page(love).findViewById(R.id.rate)).contains("40.00%"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void microWishTabsFilterByStatusAndMyWishesFilterAndSearch() {
        loginMember();
        Activity wishes = start(MicroWishActivity_.class);
        // The default tab shows one full page of ten wishes.
        assertEquals(10, rows(wishes));
        // others' claimed wishes are listed, but only the claimer finishes a wish (in My wishes)
        assertTrue(texts(page(wishes)).contains("已认领"));
        assertFalse(texts(page(wishes)).contains("完成心愿"));
        tap(wishes, "已完成");
        // The status tabs filter the list: four finished wishes and three unclaimed.
        assertEquals(4, rows(wishes));
        assertTrue(texts(page(wishes)).contains("轮椅需要更换轮胎"));
        tap(wishes, "未认领");
        assertEquals(3, rows(wishes));
        assertFalse(texts(page(wishes)).contains("轮椅需要更换轮胎"));

        // The options menu item opens the member's own wishes.
        shadowOf(wishes).clickMenuItem(R.id.myWish);
        Activity mine = next(wishes);
        assertEquals(MyWishActivity_.class, mine.getClass());
        RecyclerView list = mine.findViewById(R.id.xrecycleview);
        // the wishes this member claimed
        assertEquals(4, list.getAdapter().getItemCount());
        choose(mine, "已完成");
        // Each finished row gives two texts, its title and its status.
        assertEquals(Arrays.asList("一台旧电脑供孙女上网课", "已完成", "帮忙搬运旧家具", "已完成"), texts(list));
        choose(mine, "未完成");
        // Unfinished rows add the text of the finish button as a third entry.
        assertEquals(Arrays.asList("希望有人陪孩子辅导数学作业", "已认领", "完成心愿", "想学习使用视频通话", "已认领", "完成心愿"), texts(list));
        // Choosing the "all" entry, spelled with spaces as the popup shows it, clears the status
        // filter before the title search.
        choose(mine, "全   部");
        ((EditText) mine.findViewById(R.id.edit)).setText("视频");
        tap(mine, "搜索");
        assertEquals(Arrays.asList("想学习使用视频通话", "已认领", "完成心愿"), texts(list));
    }

    private void choose(Activity mine, String state) {
        // Opens the state popup and taps the entry with that text.
        mine.findViewById(R.id.state).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), state);
    }

    @Test
    public void finishingAWishNeedsAText() {
        loginMember();
        Activity mine = start(MyWishActivity_.class);
        row(mine.getWindow().getDecorView(), "想学习使用视频通话").findViewById(R.id.finish).performClick();
        Activity finish = next(mine);
        tap(finish, "提交");
        assertEquals("请填写完成情况", lastToast());
        // The empty submit is refused, and the stored wish stays in the Claim status.
        assertEquals("Claim", wish(9).get("wishStatus").getAsString());
        assertFalse(finish.isFinishing());

        ((EditText) finish.findViewById(R.id.content)).setText("已教会老人视频通话");
        tap(finish, "提交");
        assertEquals("提交成功", lastToast());
        assertTrue(finish.isFinishing());
        JsonObject done = wish(9);
        // A successful submit stores both the new status and the typed text.
        assertEquals("Finish", done.get("wishStatus").getAsString());
        assertEquals("已教会老人视频通话", done.get("finishContent").getAsString());
    }

    @Test
    public void aWishFinishedMeanwhileIsRefusedWithTheServersReason() {
        loginMember();
        Activity mine = start(MyWishActivity_.class);
        row(mine.getWindow().getDecorView(), "想学习使用视频通话").findViewById(R.id.finish).performClick();
        Activity finish = next(mine);
        synchronized (server.data()) {
            // The server marks wish 9 finished after the form has opened, so the submit meets a
            // wish that is already done.
            for (JsonElement e : server.data().getAsJsonArray("microWishes")) {
                if (e.getAsJsonObject().get("wishId").getAsInt() == 9) e.getAsJsonObject().addProperty("wishStatus", "Finish");
            }
        }
        ((EditText) finish.findViewById(R.id.content)).setText("已教会老人视频通话");
        tap(finish, "提交");
        assertEquals("该心愿已完成", lastToast());
        assertFalse(finish.isFinishing());
        // The refused submit stores no finish text.
        assertFalse(wish(9).has("finishContent"));
    }

    @Test
    public void myWishesApplyStatusAndTitleTogetherAndSayWhenNothingMatches() {
        loginMember();
        Activity mine = start(MyWishActivity_.class);
        choose(mine, "已完成");
        ((EditText) mine.findViewById(R.id.edit)).setText("视频");
        tap(mine, "搜索");
        // The status and title filters apply together: finished wishes containing "视频" give zero
        // rows and the no-data text.
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.xrecycleview)).getAdapter().getItemCount());
        assertTrue(texts(mine).contains("暂无数据"));
        choose(mine, "未完成");
        // Switching to unfinished keeps the search text and yields the one matching wish.
        assertEquals(Arrays.asList("想学习使用视频通话", "已认领", "完成心愿"), texts(mine.findViewById(R.id.xrecycleview)));
        assertFalse(texts(mine).contains("暂无数据"));
    }

    private JsonObject wish(int id) {
        // Looks the wish up by its wishId, given as a string.
        return stored("microWishes", "wishId", String.valueOf(id));
    }

    @Test
    public void myVolunteerTasksArePagedAndShowWhetherFinished() {
        synchronized (server.data()) {
            JsonArray activities = server.data().getAsJsonArray("volActivities");
            // Adds eight activities, ids 7 to 14, each with member 1001 as participant. Only id 14
            // is still ongoing, and with them the member's list reaches twelve rows.
            for (int i = 7; i <= 14; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("id", i);
                a.addProperty("theme", "社区服务" + i);
                a.addProperty("place", "第一社区");
                a.addProperty("updateDate", "2026-08-" + i);
                a.addProperty("activityStatus", i == 14 ? "Ongoing" : "Finished");
                JsonArray who = new JsonArray();
                who.add(1001);
                a.add("participants", who);
                a.addProperty("viewUri", "http://party.example/mobile/activity/detail?id=" + i);
                activities.add(a);
            }
        }
        loginMember();
        Activity tasks = start(MyWishTaskActivity_.class);
        List<String> first = texts(tasks);
        assertTrue(first.containsAll(Arrays.asList("我的志愿服务任务", "幸福里小区垃圾分类宣传", "已完成", "关爱独居老人上门服务", "未完成")));
        assertEquals("已完成", ((TextView) row(tasks.getWindow().getDecorView(), "幸福里小区垃圾分类宣传").findViewById(R.id.state)).getText().toString());
        assertEquals("未完成", ((TextView) row(tasks.getWindow().getDecorView(), "关爱独居老人上门服务").findViewById(R.id.state)).getText().toString());
        RecyclerView list = tasks.findViewById(R.id.xrecycleview);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        scrollToEnd(list);
        // Ten rows on the first page, then twelve once the second page has loaded.
        assertEquals(12, list.getAdapter().getItemCount());
        // The ongoing activity 14 is shown as unfinished.
        assertEquals("未完成", ((TextView) row(tasks.getWindow().getDecorView(), "社区服务14").findViewById(R.id.state)).getText().toString());
        tap(tasks, "社区服务14");
        // Tapping a task opens its viewUri, passed in the "_url" extra.
        assertEquals("http://party.example/mobile/activity/detail?id=14", started(tasks).getStringExtra("_url"));
    }
}
