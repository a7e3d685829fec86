/*
 * Checks the rules behind the administrator's forms: how the volunteer review starts, the meeting
 * type and study checks, keeping chosen participants and stored pictures, what a refused or failed
 * submit leaves behind, and forms whose type lists are missing. addPicture feeds a chosen file
 * straight back to a form as the picker's result, without opening the picker screen. meeting()
 * opens a new meeting form with its texts and one participant filled in, and leaves the picture
 * and the sub type to each test. answerNextRequest returns an HttpServer that gives one fixed
 * reply, and each test stops it right after the submit.
 */
package cn.brilelix.partybuild.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionCreateActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionHandleActivity_;
import cn.brilelix.partybuild.admin.activity.basicunits.ActionSummaryHandleActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.NewMeetingActivity_;
import cn.brilelix.partybuild.admin.activity.wish.SysCheckVolunActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

/** The rules the administrator's jobs rest on. */
public class AdminRulesTest extends AdminTestBase {

    /** Chooses the picture through the grid's add cell, as the picker would hand it back. */
    private void addPicture(Activity a, int grid, File file) {
        ((ViewGroup) a.findViewById(grid)).getChildAt(0).performClick();
        // Picking the local option starts the picker, and that intent is taken so its result can
        // be delivered to it directly.
        chooseInDialog("选择本地图片");
        Intent request = shadowOf(a).getNextStartedActivity();
        ArrayList<PicItem> chosen = new ArrayList<>();
        chosen.add(new PicItem(file.getName(), file.getAbsolutePath()));
        // Returns the file under the mSelItems key with RESULT_OK, which is how the form reads the
        // chosen pictures; settle() then lets the grid redraw.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelItems", chosen));
        settle();
    }

    private Activity meeting(String typeName, String typeCode) {
        // organId 2 is passed in, so saved meetings carry organ id 2.
        Activity meeting = start(NewMeetingActivity_.class, new Intent().putExtra("typeName", typeName)
                .putExtra("typeCode", typeCode).putExtra("organId", 2));
        type(meeting, R.id.meetTheme, "支部委员会例会");
        type(meeting, R.id.address, "街道第一会议室");
        type(meeting, R.id.emcee, "陈建国");
        type(meeting, R.id.mainText, "通报近期工作。");
        click(meeting, R.id.joiner);
        tap(meeting, "陈静");
        tap(meeting, "确定");
        return meeting;
    }

    @Test
    public void eachVolunteerIsReviewedFromPass() {
        loginAdmin();
        Activity pending = start(SysCheckVolunActivity_.class);
        tap(pending, "吴敏");
        // The first volunteer is rejected; the next popup must still open with 通过 checked, so the
        // earlier choice does not carry over.
        tap(popup(), "不通过");
        tap(popup(), "确定");
        tap(pending, "徐海涛");
        assertTrue(((RadioButton) popup().findViewById(R.id.pass)).isChecked());
        tap(popup(), "确定");
        assertEquals(2, stored("volunteers", "id", "7").get("isApprove").getAsInt());
        // The second volunteer, confirmed with the default choice, is saved as approved.
        assertEquals("shown as 通过, saved as", 1, stored("volunteers", "id", "8").get("isApprove").getAsInt());
    }

    @Test
    public void meetingTypeRulesAndParticipantsKept() throws Exception {
        File photo = pictures("rules.png")[0];
        loginAdmin();
        Activity meeting = meeting("三会一课", "SHYK");
        addPicture(meeting, R.id.photoRecy, photo);
        // With a picture and all texts filled but no sub type chosen, the submit is refused with
        // the type prompt.
        click(meeting, R.id.submit);
        assertEquals("请选择会议类型！", lastToast());

        // reopening the participants keeps the earlier choice
        click(meeting, R.id.joiner);
        // The checkbox sits in the same row as the participant's name, so the row is found through
        // the name's parent.
        ViewGroup row = (ViewGroup) find(meeting.findViewById(R.id.container), "陈静").getParent();
        assertTrue(((CheckBox) row.findViewById(R.id.selector)).isChecked());
        tap(meeting, "确定");
        assertEquals("陈静", text(meeting, R.id.joiner));

        // a 党课 does not count as study
        CheckBox learn = meeting.findViewById(R.id.isLearn);
        // The study box is ticked first so the test shows that choosing 党课 both unticks and
        // disables it; the saved record then has no isStudy field.
        learn.performClick();
        click(meeting, R.id.meetType2Root);
        tap(meeting, "党课");
        assertFalse(learn.isEnabled());
        assertFalse(learn.isChecked());
        click(meeting, R.id.submit);
        assertEquals("提交成功！", lastToast());
        JsonObject saved = stored("organLifes", "theme", "支部委员会例会");
        assertEquals("DK", saved.get("type").getAsString());
        assertEquals("党课", saved.get("typeName").getAsString());
        assertFalse(saved.has("isStudy"));
        assertEquals(1, saved.getAsJsonArray("receivers").size());
    }

    @Test
    public void meetingRefusedByTheServerCanBeSentAgain() throws Exception {
        File photo = pictures("again.png")[0];
        loginAdmin();
        Activity meeting = meeting("组织生活会", "ZZSHH");
        addPicture(meeting, R.id.photoRecy, photo);
        JsonElement types;
        // An empty type table makes the server refuse the meeting type. After the table is
        // restored, the same form sends again and saves, with its picture's file id.
        synchronized (data()) {
            types = data().remove("organLifeTypes");
            data().add("organLifeTypes", new JsonObject());
        }
        click(meeting, R.id.submit);
        assertEquals("会议类型错误", lastToast());
        synchronized (data()) {
            data().add("organLifeTypes", types);
        }
        click(meeting, R.id.submit);
        assertEquals("提交成功！", lastToast());
        JsonObject saved = stored("organLifes", "theme", "支部委员会例会");
        assertEquals(1, saved.getAsJsonArray("fileIds").size());
    }

    @Test
    public void handledPicturesAreKeptWhenSavedAgain() throws Exception {
        File photo = pictures("handle.png")[0];
        loginAdmin();
        Activity handle = start(ActionHandleActivity_.class, new Intent().putExtra("id", 2));
        addPicture(handle, R.id.photo_recy, photo);
        click(handle, R.id.submit);
        assertEquals("提交成功！", lastToast());
        JsonObject record = stored("deepRootUnits", "id", "2");
        assertEquals(1, record.getAsJsonArray("handleFileIds").size());
        int fileId = record.getAsJsonArray("handleFileIds").get(0).getAsInt();

        handle = start(ActionHandleActivity_.class, new Intent().putExtra("id", 2));
        // The stored picture comes back on reopening, next to the add cell.
        assertEquals("picture and add cell", 2, ((ViewGroup) handle.findViewById(R.id.photo_recy)).getChildCount());
        type(handle, R.id.completedBy, "陈建国");
        click(handle, R.id.submit);
        assertEquals("提交成功！", lastToast());
        record = stored("deepRootUnits", "id", "2");
        assertEquals("陈建国", record.get("fillPerson").getAsString());
        assertEquals(1, record.getAsJsonArray("handleFileIds").size());
        assertEquals(fileId, record.getAsJsonArray("handleFileIds").get(0).getAsInt());
        // Saving again keeps the same file id, and the server still holds one file, so the stored
        // picture was not uploaded twice.
        assertEquals("not uploaded again", 1, data().getAsJsonArray("files").size());
    }

    @Test
    public void failedUploadSavesNothing() throws Exception {
        File photo = pictures("failed.png")[0];
        loginAdmin();
        Activity meeting = meeting("组织生活会", "ZZSHH");
        addPicture(meeting, R.id.photoRecy, photo);
        // A JSON reply with status 0 shows its desc as the toast, closes the progress dialog and
        // saves no meeting.
        HttpServer gateway = answerNextRequest("{\"status\":0,\"desc\":\"上传失败\"}");
        click(meeting, R.id.submit);
        gateway.stop(0);
        assertEquals("上传失败", lastToast());
        assertFalse(((BaseActivity) meeting).getProgressDialog().isShowing());
        assertNull(stored("organLifes", "theme", "支部委员会例会"));

        Activity handle = start(ActionHandleActivity_.class, new Intent().putExtra("id", 2));
        addPicture(handle, R.id.photo_recy, photo);
        type(handle, R.id.completedBy, "陈建国");
        // A reply that is not JSON gives the general load failure toast, and the record keeps its
        // earlier fill person.
        gateway = answerNextRequest("<html>Bad Gateway</html>");
        click(handle, R.id.submit);
        gateway.stop(0);
        assertEquals("数据加载失败", lastToast());
        assertEquals("周建华", stored("deepRootUnits", "id", "2").get("fillPerson").getAsString());

        Activity summary = start(ActionSummaryHandleActivity_.class, new Intent().putExtra("id", 1));
        addPicture(summary, R.id.photo_recy_handle, photo);
        type(summary, R.id.completedBy, "陈建国");
        // The summary form's handle pictures fail the same way and leave record 1 unchanged.
        gateway = answerNextRequest("{\"status\":0,\"desc\":\"上传失败\"}");
        click(summary, R.id.submit);
        gateway.stop(0);
        assertEquals("上传失败", lastToast());
        assertEquals("周建华", stored("deepRootUnits", "id", "1").get("fillPerson").getAsString());
    }

    @Test
    public void typeListsWithoutDataLeaveTheFormUsable() {
        synchronized (data()) {
            // A null sub type list and a missing form dictionary must leave the forms usable: the
            // meeting submit still asks for a type, and the form field asks to fetch the data
            // again.
            data().getAsJsonObject("meetingTypes").add("SHYK", JsonNull.INSTANCE);
            data().getAsJsonObject("deepRootDicts").remove("DYXS");
        }
        loginAdmin();
        click(meeting("三会一课", "SHYK"), R.id.submit);
        assertEquals("请选择会议类型！", lastToast());
        click(start(ActionCreateActivity_.class), R.id.form);
        assertEquals("重新获取数据", lastToast());
    }
}
