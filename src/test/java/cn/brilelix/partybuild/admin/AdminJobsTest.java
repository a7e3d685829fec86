/*
 * Drives the administrator's screens under Robolectric against the test server, whose JSON data
 * the tests seed beforehand and read back afterwards through stored(...) and data(). Each test
 * logs in with loginAdmin(), then starts a screen or taps into one. It fills forms through the
 * base class helpers and checks toasts, started intents, shown texts and the records the server
 * saved. Edits to the seed data hold the data object's lock, so they don't interleave with other
 * code that locks the same object. next(...) and startedForResult(...) are called right after the
 * tap that opens a screen, so the steps in each test must keep their order.
 */
package cn.brilelix.partybuild.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.activity.instructor.InstructorActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionCreateActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionHandleActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionInfoListActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionSummaryHandleActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.BasicUnitsActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.NewMeeting2Activity_;
import cn.brilelix.partybuild.admin.activity.organlife.NewMeetingActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.SysOrganLifeActivity_;
import cn.brilelix.partybuild.admin.activity.volun.VolunerInfoActivity_;
import cn.brilelix.partybuild.admin.activity.volun.VolunerListActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysAllMicroWishActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysCheckVolunActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysMicroWishActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysVoluServiceActivity_;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.view.MyRatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The administrator's jobs, end to end, as the administrator runs them. */
public class AdminJobsTest extends AdminTestBase {

    @Test
    public void homeEntriesOpenTheirScreens() {
        // Appends two more navigation entries with checked set to false, so they are not on the
        // home screen until the second half of the test chooses them through the column screen.
        synchronized (server.data()) {
            for (String title : new String[]{"党建咨询", "联系服务群众"}) {
                JsonObject extra = new JsonObject();
                extra.addProperty("title", title);
                extra.addProperty("checked", false);
                server.data().getAsJsonObject("home").getAsJsonArray("appNavSys").add(extra);
            }
        }
        Activity main = loginAdmin();
        assertEquals(MainActivity_.class, main.getClass());
        // A LinkedHashMap keeps insertion order, so the entries are tapped in the order listed
        // here.
        Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("组织生活", SysOrganLifeActivity_.class);
        routes.put("志愿服务", SysVoluServiceActivity_.class);
        routes.put("深入基层", BasicUnitsActivity_.class);
        routes.put("党建资讯", InformationActivity_.class);
        routes.put("走访联系", VisitContactActivity_.class);
        routes.put("党建地图", WebViewActivity_.class);
        routes.put("全部", ColumnActivity_.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            tap(main, route.getKey());
            // Each call takes one started intent off the queue, so each route checks only the
            // intent its own tap started; a tap that started nothing gives null and fails the
            // assertNotNull below.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(route.getKey(), started);
            assertEquals(route.getKey(), route.getValue().getName(), started.getComponent().getClassName());
            // The map entry carries a URL extra instead of a title, and the column screen is given
            // no title, so each is checked differently.
            if (route.getValue() == WebViewActivity_.class) {
                assertEquals("http://party.example/mobile/partyMap/index", started.getStringExtra("_url"));
            } else if (route.getValue() != ColumnActivity_.class) {
                assertEquals(route.getKey(), started.getStringExtra("_title"));
            }
        }
        // the entries not shown yet are chosen through 全部
        tap(main, "全部");
        // The column screen opened by the tap above is where entries not yet on the home screen
        // are picked.
        Activity column = next(main);
        for (String title : new String[]{"组织生活", "志愿服务", "深入基层", "党建咨询", "党建指导员", "联系服务群众"}) {
            tap(column, title);
        }
        // Saving the choice and coming back to main must happen before the second route loop, or
        // the newly chosen entries would not be there to tap.
        tap(column, "保存");
        comeBack(main);
        routes.clear();
        // Only the three entries that were not on the home screen before are checked here; the
        // others were routed in the first loop.
        routes.put("党建咨询", InformationActivity_.class);
        routes.put("党建指导员", InstructorActivity_.class);
        routes.put("联系服务群众", VisitContactActivity_.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            tap(main, route.getKey());
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(route.getKey(), route.getValue().getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void basicUnitsCreateAction() throws Exception {
        // Prepares two picture files before the form opens, so the picker grid has two cells to
        // choose from.
        pictures("a.png", "b.png");
        loginAdmin();
        Activity units = start(BasicUnitsActivity_.class, new Intent().putExtra("_title", "深入基层"));
        click(units, R.id.action_create);
        Activity create = next(units);
        assertEquals(ActionCreateActivity_.class, create.getClass());
        // The form opens with the leader name already filled in.
        assertEquals("陈建国", text(create, R.id.leaderName));

        click(create, R.id.branch);
        chooseInDialog("第一社区第二党支部");
        click(create, R.id.form);
        chooseInDialog("实地走访");
        click(create, R.id.time);
        pickDate(2026, 12, 20);
        assertEquals("第一社区第二党支部", text(create, R.id.branch));
        assertEquals("实地走访", text(create, R.id.form));
        assertEquals("2026-12-20", text(create, R.id.time));

        // Clearing the leader name lets the submit checks be seen in their order: subject, then
        // on-site personnel, then leader. Each submit stops at the first empty field, so one field
        // is filled between submits.
        type(create, R.id.leaderName, "");
        click(create, R.id.submit);
        assertEquals("请填写调研主题！", lastToast());
        type(create, R.id.subject, "社区食堂运营调研");
        click(create, R.id.submit);
        assertEquals("请填写现场人员！", lastToast());
        type(create, R.id.onSitePersonnel, "陈建国、李晓红");
        click(create, R.id.submit);
        assertEquals("请填写发文领导！", lastToast());
        type(create, R.id.leaderName, "陈建国");

        // two pictures chosen from the Pictures folder, one of them deleted in the preview
        ViewGroup photos = create.findViewById(R.id.photo_recy);
        // While no picture is chosen, child 0 of the photo grid is the add cell that opens the
        // chooser dialog.
        photos.getChildAt(0).performClick();
        chooseInDialog("选择本地图片");
        Activity picker = startedForResult(create);
        assertEquals(PhotoFolderSelectActivity_.class, picker.getClass());
        ViewGroup grid = picker.findViewById(R.id.recycleview);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // settle() lets pending work finish before the button text is read; it counts the chosen
        // pictures, so two picks give 确定(2).
        settle();
        assertEquals("确定(2)", text(picker, R.id.confirm));
        click(picker, R.id.confirm);
        returnResult(picker);
        // Three children: the two returned pictures plus the add cell.
        assertEquals(3, photos.getChildCount());
        // With pictures chosen, child 0 is the first picture, so tapping it opens the preview
        // rather than the chooser. The preview shows position over total: 1/2, then 1/1 after one
        // is deleted.
        photos.getChildAt(0).performClick();
        settle();
        Activity preview = startedForResult(create);
        assertEquals(SelectPreviewActivity_.class, preview.getClass());
        assertTrue(texts(preview).contains("1/2"));
        click(preview, R.id.delete);
        assertTrue(texts(preview).contains("1/1"));
        click(preview, R.id.confirm);
        returnResult(preview);
        // Two children: the one remaining picture plus the add cell.
        assertEquals(2, photos.getChildCount());

        click(create, R.id.submit);
        assertEquals("提交成功！", lastToast());
        assertTrue(create.isFinishing());
        // stored(...) returns the record in the named server list whose field equals the value.
        // The organ id and type code are what the chosen branch and form map to. One file id and
        // one server file show that only the picture kept in the preview was uploaded.
        JsonObject saved = stored("deepRootUnits", "surveyTitle", "社区食堂运营调研");
        assertNotNull(saved);
        assertEquals(6, saved.get("organId").getAsInt());
        assertEquals("SDZF", saved.get("surveyTypeCode").getAsString());
        assertEquals("2026-12-20", saved.get("surveyDate").getAsString());
        assertEquals("陈建国、李晓红", saved.get("spotPerson").getAsString());
        assertEquals(1, saved.getAsJsonArray("ledgerFileIds").size());
        assertEquals(1, data().getAsJsonArray("files").size());

        // The record list opened with flag 1 must show the new subject, so the created record
        // reaches the list the server returns.
        Activity list = start(ActionInfoListActivity_.class, new Intent().putExtra("flag", 1));
        assertTrue(texts(list).contains("社区食堂运营调研"));
    }

    @Test
    public void basicUnitsHandleSummaryAndRecordPage() {
        loginAdmin();
        Activity units = start(BasicUnitsActivity_.class, new Intent().putExtra("_title", "深入基层"));

        click(units, R.id.action_handle);
        Activity handleList = next(units);
        assertEquals(ActionInfoListActivity_.class, handleList.getClass());
        assertTrue(texts(handleList).contains("活动办理"));
        assertTrue(texts(handleList).contains("幸福里小区加装电梯意见征集"));
        // The handle list shows only records belonging to the logged-in creator, so a record made
        // by someone else must be absent.
        assertFalse("another creator's record", texts(handleList).contains("社区养老服务站运营情况调研"));
        tap(handleList, "处理");
        Activity handle = next(handleList);
        assertEquals(ActionHandleActivity_.class, handle.getClass());
        assertEquals("社区居委会主任、物业负责人", text(handle, R.id.followPeople));
        type(handle, R.id.content, "走访居民30户。");
        click(handle, R.id.submit);
        assertEquals("提交成功！", lastToast());
        // Handling updates record 1 in place: the typed content is saved, and the title stays as
        // it was.
        JsonObject record = stored("deepRootUnits", "id", "1");
        assertEquals("走访居民30户。", record.get("surveyContent").getAsString());
        assertEquals("幸福里小区加装电梯意见征集", record.get("surveyTitle").getAsString());

        // The summary form opens prefilled from record 1. Submitting overwrites the title and adds
        // the found problem, while the date stays the same.
        click(units, R.id.action_summary);
        Activity summaryList = next(units);
        assertTrue(texts(summaryList).contains("活动汇总"));
        tap(summaryList, "处理");
        Activity summary = next(summaryList);
        assertEquals(ActionSummaryHandleActivity_.class, summary.getClass());
        assertEquals("第一社区第一党支部", text(summary, R.id.branch));
        assertEquals("陈建国", text(summary, R.id.leaderName));
        assertEquals("2026-12-03", text(summary, R.id.time));
        type(summary, R.id.subject, "幸福里小区加装电梯调研");
        type(summary, R.id.findQuestion, "资金缺口较大。");
        click(summary, R.id.submit);
        assertEquals("提交成功！", lastToast());
        record = stored("deepRootUnits", "id", "1");
        assertEquals("幸福里小区加装电梯调研", record.get("surveyTitle").getAsString());
        assertEquals("资金缺口较大。", record.get("findQuestion").getAsString());
        assertEquals("2026-12-03", record.get("surveyDate").getAsString());

        // Tapping a record's title rather than its handle button opens its detail page in the web
        // view, with the record id in the URL query.
        tap(summaryList, "老旧小区停车难问题调研");
        Intent page = shadowOf(summaryList).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://party.example/mobile/deepRootUnits/detail?id=2", page.getStringExtra("_url"));
    }

    @Test
    public void organLifeFiltersChangeTheList() {
        loginAdmin();
        Activity life = start(SysOrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        // The list opens filtered to one meeting type, so the yearly meeting of the other type is
        // absent until the type filter changes.
        List<String> shown = texts(life);
        assertTrue(shown.contains("十二月支部党员大会"));
        assertFalse(shown.contains("2026年度组织生活会"));

        click(life, R.id.type);
        chooseInPopup("组织生活会");
        shown = texts(life);
        assertTrue(shown.contains("2026年度组织生活会"));
        assertTrue(shown.contains("机关党支部组织生活会"));
        assertFalse(shown.contains("十二月支部党员大会"));

        // Filters combine: the date narrows the list within the chosen type, and clearing it
        // resets the label to 时间 and brings back the meeting the date had hidden.
        click(life, R.id.time);
        pickDate(2026, 12, 12);
        shown = texts(life);
        assertTrue(shown.contains("2026年度组织生活会"));
        assertFalse(shown.contains("机关党支部组织生活会"));
        click(life, R.id.time);
        tap(dialog().getWindow().getDecorView(), "清除");
        assertEquals("时间", text(life, R.id.time));
        assertTrue(texts(life).contains("机关党支部组织生活会"));

        // Choosing a parent organ keeps only meetings under it, and the child list is then filled
        // from that parent.
        click(life, R.id.parentList);
        chooseInPopup("机关党总支");
        shown = texts(life);
        assertTrue(shown.contains("机关党支部组织生活会"));
        assertFalse(shown.contains("2026年度组织生活会"));
        // the child organs are listed by the full name that the chosen one then shows
        click(life, R.id.childList);
        chooseInPopup("机关第二党支部");
        assertEquals("机关第二党支部", text(life, R.id.childList));
        assertFalse(texts(life).contains("机关党支部组织生活会"));
        click(life, R.id.childList);
        chooseInPopup("机关第一党支部");
        assertTrue(texts(life).contains("机关党支部组织生活会"));
    }

    @Test
    public void organLifeOpensWithNoStoredUserAndAsksForLogin() {
        // No login happens first: the screen still shows its title but starts the login screen.
        Activity life = start(SysOrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        assertTrue(texts(life).contains("组织生活"));
        assertEquals(LoginActivity_.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void organLifeAddsMeetings() throws Exception {
        pictures("meeting.png");
        loginAdmin();
        Activity life = start(SysOrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        click(life, R.id.add);
        chooseInPopup("三会一课");
        Activity meeting = next(life);
        assertEquals(NewMeetingActivity_.class, meeting.getClass());
        // The meeting type chosen in the popup is carried into the form.
        assertEquals("三会一课", text(meeting, R.id.meetType));

        click(meeting, R.id.meetType2Root);
        tap(meeting, "支部委员会");
        assertEquals("支部委员会", text(meeting, R.id.meetType2));
        type(meeting, R.id.meetTheme, "研究年度发展党员计划");
        type(meeting, R.id.address, "街道第一会议室");
        type(meeting, R.id.emcee, "陈建国");
        type(meeting, R.id.mainText, "讨论并通过年度发展党员计划。");
        // Ticking two participants and confirming fills the joiner field with their names joined
        // by a comma, sets the count to 2 and hides the participant list again.
        click(meeting, R.id.joiner);
        tap(meeting, "陈静");
        tap(meeting, "黄丽");
        tap(meeting, "确定");
        assertEquals("陈静,黄丽", text(meeting, R.id.joiner));
        assertEquals("2", text(meeting, R.id.peoples));
        assertEquals(View.GONE, meeting.findViewById(R.id.container).getVisibility());

        // A submit with every text filled but no picture is refused with the picture prompt.
        click(meeting, R.id.submit);
        assertEquals("请选择上传图片！", lastToast());
        ((ViewGroup) meeting.findViewById(R.id.photoRecy)).getChildAt(0).performClick();
        chooseInDialog("选择本地图片");
        Activity picker = startedForResult(meeting);
        ((ViewGroup) picker.findViewById(R.id.recycleview)).getChildAt(0).performClick();
        click(picker, R.id.confirm);
        returnResult(picker);
        click(meeting, R.id.submit);
        assertEquals("提交成功！", lastToast());
        assertTrue(meeting.isFinishing());
        // The saved record holds the codes for the chosen type and sub type, organ id 2, one
        // receiver per ticked participant and one file id for the one picture.
        JsonObject saved = stored("organLifes", "theme", "研究年度发展党员计划");
        assertEquals("SHYK", saved.get("meetingType").getAsString());
        assertEquals("ZBWYH", saved.get("type").getAsString());
        assertEquals(2, saved.get("organId").getAsInt());
        assertEquals(2, saved.getAsJsonArray("receivers").size());
        assertEquals(1, saved.getAsJsonArray("fileIds").size());
        // A freshly started list must show the new meeting, so the record is read back from the
        // server rather than from the old screen.
        assertTrue(texts(start(SysOrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"))).contains("研究年度发展党员计划"));

        // Choosing 民主评议党员 opens the second meeting form, which hides the sub type row.
        click(life, R.id.add);
        chooseInPopup("民主评议党员");
        Activity review = next(life);
        assertEquals(NewMeeting2Activity_.class, review.getClass());
        assertTrue(texts(review).contains("民主评议党员"));
        assertEquals(View.GONE, review.findViewById(R.id.meetType2Root).getVisibility());
    }

    @Test
    public void volunteerServiceReviewsVolunteersAndWishes() {
        loginAdmin();
        Activity hub = start(SysVoluServiceActivity_.class);
        // the carousel opens on its first entry, not on the copy of the last
        ViewPager carousel = hub.findViewById(R.id.viewPager);
        // The current page is found by a view tag equal to its position in the pager.
        assertEquals("待审核微心愿", ((TextView) carousel.findViewWithTag(carousel.getCurrentItem()).findViewById(R.id.title)).getText());
        click(hub, R.id.checkVolun);
        Activity pending = next(hub);
        assertEquals(SysCheckVolunActivity_.class, pending.getClass());
        assertTrue(texts(pending).containsAll(Arrays.asList("周明", "吴敏", "徐海涛")));

        // Tapping a pending volunteer opens the review popup; confirming without touching the
        // choice approves, and the typed remark is sent along.
        tap(pending, "周明");
        ((TextView) popup().findViewById(R.id.pop_content)).setText("材料齐全");
        tap(popup(), "确定");
        assertEquals("修改成功！", lastToast());
        tap(pending, "吴敏");
        // 不通过 selects rejection before the remark is typed and confirmed.
        tap(popup(), "不通过");
        ((TextView) popup().findViewById(R.id.pop_content)).setText("服务时间不符");
        tap(popup(), "确定");
        // Reviewed volunteers leave the pending list; the one not reviewed stays.
        List<String> shown = texts(pending);
        assertFalse(shown.contains("周明"));
        assertFalse(shown.contains("吴敏"));
        assertTrue(shown.contains("徐海涛"));
        // isApprove is saved as 1 for an approval and 2 for a rejection, with the remark in
        // approveMark.
        JsonObject approved = stored("volunteers", "id", "6");
        assertEquals(1, approved.get("isApprove").getAsInt());
        assertEquals("材料齐全", approved.get("approveMark").getAsString());
        JsonObject rejected = stored("volunteers", "id", "7");
        assertEquals(2, rejected.get("isApprove").getAsInt());
        assertEquals("服务时间不符", rejected.get("approveMark").getAsString());

        // The hub stays open under the other screens, so its entries can be tapped again after
        // each check.
        tap(hub, "志愿者列表");
        Activity volunteers = next(hub);
        assertEquals(VolunerListActivity_.class, volunteers.getClass());
        tap(volunteers, "周明");
        Activity info = next(volunteers);
        assertEquals(VolunerInfoActivity_.class, info.getClass());
        shown = texts(info);
        assertTrue(shown.containsAll(Arrays.asList("周明", "男", "13900001009", "机关第二党支部", "维修服务", "是")));

        tap(hub, "待审核微心愿");
        Activity wishes = next(hub);
        assertEquals(SysMicroWishActivity_.class, wishes.getClass());
        assertTrue(texts(wishes).contains("全部微心愿"));
        // page(...) reads the pager's current page. The pending wishes page must not show a wish
        // that belongs on the other page.
        shown = texts(page(wishes));
        assertTrue(shown.contains("为社区图书角捐赠儿童绘本"));
        assertFalse(shown.contains("为独居老人更换厨房水龙头"));
        tap(wishes, "为社区图书角捐赠儿童绘本");
        assertEquals(WebViewActivity_.class.getName(), shadowOf(wishes).getNextStartedActivity().getComponent().getClassName());

        tap(hub, "已完成微心愿");
        Activity finished = next(hub);
        // The finished wishes screen opens on pager page 1 rather than 0.
        assertEquals(1, ((ViewPager) finished.findViewById(R.id.viewPager)).getCurrentItem());
        shown = texts(page(finished));
        assertTrue(shown.contains("一台旧电脑供孙女上网课"));
        assertFalse(shown.contains("为独居老人更换厨房水龙头"));

        tap(hub, "全部微心愿");
        Activity all = next(hub);
        assertEquals(SysAllMicroWishActivity_.class, all.getClass());
        shown = texts(all);
        assertTrue(shown.contains("为独居老人更换厨房水龙头"));
        assertTrue(shown.contains("一台旧电脑供孙女上网课"));
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnItem() {
        // Blanks the shown fields of one action record, two volunteers and the first meeting's
        // organ name. Any text a reused row kept from an earlier item would then show up where the
        // blanked item's row should be empty.
        synchronized (server.data()) {
            JsonObject unit = data().getAsJsonArray("deepRootUnits").get(1).getAsJsonObject();
            for (String f : new String[]{"surveyTitle", "organName", "surveyDate", "leaderName"}) unit.addProperty(f, "");
            for (int i : new int[]{1, 6}) { // 刘芳, approved; 吴敏, waiting for review
                JsonObject v = data().getAsJsonArray("volunteers").get(i).getAsJsonObject();
                for (String f : new String[]{"volName", "volSex", "politicalStatus", "phonenum", "orgName", "volTime", "volServiceSpeName"}) v.addProperty(f, "");
            }
            data().getAsJsonArray("organLifes").get(0).getAsJsonObject().addProperty("organName", "");
        }
        loginAdmin();
        // The blanked record's row must show only its fixed labels and its button, with none of
        // the values bound for the row at position 0.
        assertEquals(Arrays.asList("所属支部：", "发文领导：", "活动时间：", "处理"),
                texts(reused(start(ActionInfoListActivity_.class, new Intent().putExtra("flag", 1)), 0, 1)));
        // The blanked approved volunteer's row in the volunteer list must show no text at all.
        assertEquals(Arrays.asList(), texts(reused(start(VolunerListActivity_.class), 0, 1)));
        assertEquals(Arrays.asList("未审核", "性别：", "政治面貌：", "联系电话：", "所在党组织：", "服务时长：", "服务特长："),
                texts(reused(start(SysCheckVolunActivity_.class), 0, 1)));
        Activity life = start(SysOrganLifeActivity_.class, new Intent().putExtra("_title", "组织生活"));
        // Walks up from the meeting's title to the row that is a direct child of the RecyclerView,
        // to get that row's adapter position p.
        View shown = find(life.findViewById(R.id.xrecycleview), "十二月支部党员大会");
        while (!(shown.getParent() instanceof RecyclerView)) shown = (View) shown.getParent();
        int p = ((RecyclerView) shown.getParent()).getChildAdapterPosition(shown);
        // The row at the other position (1 when p is 0, otherwise 0) is used with p, and its organ
        // name must come out empty, like the blanked meeting's.
        assertEquals("", ((TextView) reused(life, p == 0 ? 1 : 0, p).findViewById(R.id.organName)).getText().toString());

        assertReboundCarouselKeepsItsPage(start(SysVoluServiceActivity_.class));
    }

    @Test
    public void examinationCentreShowsScoreAndStatistics() {
        Activity main = loginAdmin();
        tap(main, "考核中心");
        List<String> shown = texts(main);
        assertTrue(shown.contains("中共红星区红星街道工作委员会"));
        assertTrue(shown.contains("中共红星区委员会"));
        JsonObject assessment = null;
        int score = 0;
        // Takes the last assessment with organ id 2 and adds up its category scores under the data
        // lock, so the sum matches what the server serves.
        synchronized (data()) {
            for (JsonElement e : data().getAsJsonArray("assessments")) {
                if (e.getAsJsonObject().get("organId").getAsInt() == 2) assessment = e.getAsJsonObject();
            }
            for (Map.Entry<String, JsonElement> c : assessment.getAsJsonObject("categories").entrySet()) {
                score += c.getValue().getAsJsonObject().get("score").getAsInt();
            }
        }
        assertTrue(shown.contains(assessment.get("principal").getAsString()));
        assertTrue(shown.contains(String.valueOf(score)));
        MyRatingBar bar = main.findViewById(R.id.ratingBar);
        // The rating is the total divided by 20; for example, a total of 90 gives 4.5 stars.
        assertEquals(score / 20f, bar.getRating(), 0.001);

        String[][] categories = {{"奖惩情况", "reward"}, {"表彰情况", "recognize"}, {"班子建设", "team"},
                {"党员教育", "education"}, {"党费收缴", "fee"}, {"组织生活", "life"}, {"服务群众", "serve"}};
        // Each category tapped opens a dialog whose text must contain the category name, its own
        // score and the first item as name：value. The dialog is dismissed before the next category
        // is tapped.
        for (String[] category : categories) {
            tap(main, category[0]);
            JsonObject c = assessment.getAsJsonObject("categories").getAsJsonObject(category[1]);
            JsonObject item = c.getAsJsonArray("items").get(0).getAsJsonObject();
            String message = String.join("\n", texts(dialog().getWindow().getDecorView()));
            assertTrue(message, message.contains(category[0]));
            assertTrue(message, message.contains("本级得分：" + c.get("score").getAsInt()));
            assertTrue(message, message.contains(item.get("name").getAsString() + "：" + item.get("value").getAsString()));
            dialog().dismiss();
        }
    }
}
