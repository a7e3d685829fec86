/*
 * Logs a member in against the test's JSON server and walks the study screens: the study centre's
 * tiles and lecture list, the task and exam tabs, the paged reminders and the two ranking tabs.
 * Tests that need other data change server.data() under its lock before logging in, so the screens
 * load the changed data. Failure cases stop the server or let a one-shot gateway answer a request,
 * then check the toast or the empty list. Started screens are mostly checked only by the class or
 * URL of their intent; the lecture list is opened and paged.
 */
package cn.brilelix.partybuild.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.education.EducationInfoActivity_;
import cn.brilelix.partybuild.activity.education.LearningTasksActivity_;
import cn.brilelix.partybuild.activity.education.StudyListActivity_;
import cn.brilelix.partybuild.activity.education.TestingCentreActivity_;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The member's study centre: tiles, lectures, tasks, exams, reminders and the rankings. */
public class EducationTest extends MemberTestBase {

    /**
     * Each tap is checked only through the intent it starts, and the full lecture list is then
     * opened and paged.
     */
    @Test
    public void theStudyCentreShowsTheTilesAndLecturesAndOpensEachOne() {
        Activity main = loginMember();
        tap(main, "学习中心");
        View root = main.getWindow().getDecorView();
        // tiles: points of the exams taken, of the received tasks, and the unread reminders
        assertEquals("39", tile(root, "考试中心"));
        assertEquals("20", tile(root, "学习任务"));
        assertEquals("2", tile(root, "任务提醒"));
        List<String> shown = texts(main);
        assertTrue(shown.containsAll(Arrays.asList("党员张伟在线学习积分", "在线课堂", "党的二十大报告学习辅导", "阅:480")));
        tap(main, "党的二十大报告学习辅导");
        Intent web = started(main);
        assertEquals("cn.brilelix.partybuild.activity.WebViewActivity_", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("_url").endsWith("/mobile/onlineClass/onlineClassDetail?id=1&classId=1"));
        tap(main, "考试中心");
        assertEquals(TestingCentreActivity_.class.getName(), startedClass(main));
        tap(main, "学习任务");
        assertEquals(LearningTasksActivity_.class.getName(), startedClass(main));
        tap(main, "任务提醒");
        assertEquals(EducationInfoActivity_.class.getName(), startedClass(main));

        // "more": all twelve lectures, ten a page
        tap(main, "更多 >");
        Activity more = next(main);
        assertEquals("在线课堂", ((TextView) more.findViewById(R.id.barTitle)).getText().toString());
        RecyclerView list = more.findViewById(R.id.xrecycleview);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        scrollToEnd(list);
        // Twelve rows means the second page added exactly the two lectures left after the first
        // ten, 10 + 2.
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(more).contains("廉洁文化建设专题"));
    }

    /**
     * Reads the count beside a tile by going up to the title's parent; if the title and the
     * R.id.count view do not share that parent, findViewById returns null and getText throws.
     */
    private static String tile(View root, String title) {
        View cell = (View) find(root, title).getParent();
        return ((TextView) cell.findViewById(R.id.count)).getText().toString();
    }

    /**
     * The 3000dp height lets every task row be laid out at once, so the row counts and texts cover
     * the whole tab.
     */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void learningTasksFilterByTabAndAReceivedTaskMovesToReceived() {
        loginMember();
        Activity tasks = start(LearningTasksActivity_.class);
        assertEquals(8, rows(tasks));
        // watched 95 of 3 × 60 minutes
        assertEquals("52.8%", ((TextView) row(page(tasks), "党章党规党纪专题学习").findViewById(R.id.percent)).getText().toString());
        tap(tasks, "未领取");
        List<String> open = texts(page(tasks));
        assertTrue(open.containsAll(Arrays.asList("党史专题：伟大建党精神", "志愿服务精神专题")));
        assertFalse(open.contains("学习贯彻党的二十大精神专题"));
        // Four of the eight tasks are still unreceived.
        assertEquals(4, rows(tasks));

        // The row's own receive button is pressed, and settle() lets the request and the list
        // refresh finish before the toast and rows are checked.
        row(page(tasks), "党史专题：伟大建党精神").findViewById(R.id.receiveTask).performClick();
        settle();
        assertEquals("领取成功", lastToast());
        assertFalse(texts(page(tasks)).contains("党史专题：伟大建党精神"));
        // The data is read under its lock because the server changes it while handling the receive
        // request; index 3 is the fourth stored task, the one just received.
        synchronized (server.data()) {
            assertEquals("HasReceive", server.data().getAsJsonArray("tasks").get(3).getAsJsonObject().get("status").getAsString());
        }
        // The newly received task now shows beside the one received before, and the still-open
        // volunteer task stays out of this tab.
        tap(tasks, "已领取");
        List<String> received = texts(page(tasks));
        assertTrue(received.containsAll(Arrays.asList("学习贯彻党的二十大精神专题", "党史专题：伟大建党精神")));
        assertFalse(received.contains("志愿服务精神专题"));
    }

    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void examsFilterByTabAndOpenTheExamResultAndAnalysis() {
        // After loading, all seven exams show; the 已参加 tab keeps only those taken, with their
        // score and result link.
        loginMember();
        Activity exams = start(TestingCentreActivity_.class);
        assertEquals(7, rows(exams));
        tap(exams, "已参加");
        List<String> joined = texts(page(exams));
        assertTrue(joined.containsAll(Arrays.asList("2026年第四季度党章党规知识测试", "92", "考试结果")));
        assertFalse(joined.contains("廉洁从政知识测试"));
        // The result and analysis buttons of a taken exam each start a web page whose _url carries
        // that exam's id.
        row(page(exams), "2026年第四季度党章党规知识测试").findViewById(R.id.lookRes).performClick();
        assertEquals("http://party.example/mobile/exam/result?id=1", started(exams).getStringExtra("_url"));
        row(page(exams), "2026年第四季度党章党规知识测试").findViewById(R.id.lookAnalyze).performClick();
        assertEquals("http://party.example/mobile/exam/analysis?id=1", started(exams).getStringExtra("_url"));

        tap(exams, "未参加");
        // Three of the seven exams are untaken; starting one opens a page titled 开始考试 at the start
        // URL for its id.
        assertEquals(3, rows(exams));
        List<String> open = texts(page(exams));
        assertFalse(open.contains("2026年第四季度党章党规知识测试"));
        row(page(exams), "廉洁从政知识测试").findViewById(R.id.startExam).performClick();
        Intent exam = started(exams);
        assertEquals("开始考试", exam.getStringExtra("_title"));
        assertEquals("http://party.example/mobile/exam/start?id=4", exam.getStringExtra("_url"));
    }

    @Test
    public void remindersArePagedAndOpenTheirDetail() {
        synchronized (server.data()) {
            // Three more reminders make twelve in all, so the first page shows ten and the second
            // page must bring the last two; a two-digit i also keeps each concatenated day two
            // digits long.
            for (int i = 10; i <= 12; i++) {
                JsonObject info = new JsonObject();
                info.addProperty("id", i);
                info.addProperty("title", "补充学习" + i);
                info.addProperty("type", "PXLX_LLXX");
                info.addProperty("address", "党员活动室");
                info.addProperty("educationDate", "2026-09-" + i);
                info.addProperty("status", 1);
                info.addProperty("detailUrl", "http://party.example/mobile/educationInfo/detail?id=" + i);
                server.data().getAsJsonArray("educationInfos").add(info);
            }
        }
        loginMember();
        Activity reminders = start(EducationInfoActivity_.class);
        List<String> shown = texts(reminders);
        assertTrue(shown.containsAll(Arrays.asList("任务提醒", "2026年党员冬训集中学习", " 集中学习", "街道党群服务中心三楼会议室")));
        RecyclerView list = reminders.findViewById(R.id.xrecycleview);
        assertEquals(10, list.getAdapter().getItemCount());
        // the next page fails while the server is away; it is asked for again on the next swipe
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        scrollToEnd(list);
        assertEquals("数据加载失败", lastToast());
        // The failed page adds nothing, so the list still holds only the first ten.
        assertEquals(10, list.getAdapter().getItemCount());
        startServerOn(port);
        scrollToEnd(list);
        scrollToEnd(list);
        // With the server back, the same page is asked for again and adds the remaining two, 10 +
        // 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(texts(reminders).containsAll(Arrays.asList("补充学习11", "补充学习12")));
        tap(reminders, "补充学习12");
        assertEquals("http://party.example/mobile/educationInfo/detail?id=12", started(reminders).getStringExtra("_url"));
    }

    @Test
    public void aReusedReminderRowShowsNothingOfTheReminderItShowedBefore() {
        // Blanks the second reminder's title, address and date and sets its type to PXLX_QT; only
        // the three field labels may then be shown, with no value left over from the row's earlier
        // reminder.
        synchronized (server.data()) {
            JsonObject second = server.data().getAsJsonArray("educationInfos").get(1).getAsJsonObject();
            for (String field : new String[]{"title", "address", "educationDate"}) second.addProperty(field, "");
            second.addProperty("type", "PXLX_QT");
        }
        loginMember();
        assertEquals(Arrays.asList("类型：", "时间：", "地点："), texts(reused(start(EducationInfoActivity_.class), 0, 1)));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void studyRankingShowsTheTopThreeAndTheTaskCompletionRateAsAPercentage() {
        loginMember();
        Activity study = start(StudyListActivity_.class);
        // Each podium place gives a name and then a score, so the first six texts are three pairs,
        // and "4" is the rank shown on the first list row.
        List<String> ranking = texts(page(study));
        // the podium: second, first, third; then the list from the fourth place
        assertEquals(Arrays.asList("杨帆", "287分", "王军", "312分", "张伟", "268分", "4", "黄丽", "254分"), ranking.subList(0, 9));

        tap(study, "任务完成率");
        View rate = page(study).findViewById(R.id.rate);
        // two of the four received tasks are watched in full
        assertTrue(texts(page(study)).containsAll(Arrays.asList("4", "任务总数", "2", "完成总数")));
        // Two of four is 2 / 4 = 50.00% at two decimals; it is looked for among the texts the rate
        // view draws, not among the texts() of the page.
        assertTrue(drawnTexts(rate).contains("50.00%"));
    }

    @Test
    public void withTheServerAwayBothRankingTabsSayTheLoadFailedOnce() {
        loginMember();
        server.stop();
        // Toasts are reset after login, so the count of two is one failure toast per ranking tab
        // and nothing more.
        ShadowToast.reset();
        Activity study = start(StudyListActivity_.class);
        tap(study, "任务完成率");
        assertEquals("数据加载失败", lastToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aRankingOrTaskPageWithoutItsListShowsNoRows() throws Exception {
        loginMember();
        // A one-shot gateway answers the ranking request with status 1 and a null list, then the
        // task request with a page object holding only its pageCount; each screen must then show
        // no rows.
        HttpServer gateway = answerNextRequest("/mobile/exam/getPointSortList", "{\"status\":1,\"data\":null}");
        Activity study = start(StudyListActivity_.class);
        gateway.stop(0);
        assertFalse(texts(page(study)).contains("王军"));
        gateway = answerNextRequest("{\"status\":1,\"data\":{\"pageCount\":1}}");
        Activity tasks = start(LearningTasksActivity_.class);
        gateway.stop(0);
        assertEquals(0, rows(tasks));
    }

    /**
     * Wraps the checked IOException in an AssertionError, so the test fails with its cause without
     * declaring throws.
     */
    private void startServerOn(int port) {
        try {
            server.start(port);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
