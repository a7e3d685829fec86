/*
 * Form for adding a help record: the party member id is read from the stored user when views are
 * ready, the date field opens a picker, and submit checks the three fields, shows a progress
 * dialog and posts them with the year extra on a background thread. The reply is handled on the UI
 * thread, where a nonzero status sets RESULT_OK and closes the form and a zero status shows the
 * server's desc text; onDestroy closes the Realm and cancels a pending post.
 */
package cn.brilelix.partybuild.activity.help;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：添加帮扶记录
 */
@EActivity(R.layout.activity_helpor)
public class HelporActivity extends ToolBarBaseActivity {

    /**
     * The screen that opened this form (HelpFragment).
     */
    @Extra
    String flag;

    @Extra
    int year;

    @ViewById
    EditText helpObject;
    @ViewById
    TextView helpDate;
    @ViewById
    EditText content;

    UserServer mUserServer = new UserServer();
    /**
     * Stays 0 when no user is stored, and is sent as memberId.
     */
    private int partyMemberId;

    @AfterViews
    void setViews() {
        setBarTitle("添加帮扶记录", Gravity.CENTER);
        User user = mUserServer.queryUserFromRealm();
        if (user != null) {
            partyMemberId = user.getPartyMemberId();
        }
    }

    @Click(R.id.helpDate)
    void helpDate() {
        // With no date chosen yet the picker opens on today, otherwise on the date shown.
        String date = helpDate.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        }
        // helpDate is handed to the dialog, and submit later reads the chosen date back from its
        // text.
        ViewDateTimePickDialog viewDateTimePickDialog = new ViewDateTimePickDialog(this, true, false, date);
        viewDateTimePickDialog.dateTimePicKDialog(helpDate);
    }

    @Click
    void submit() {
        // Fields are checked in order; only the first empty one is reported.
        if (TextUtils.isEmpty(helpObject.getText().toString().trim())) {
            showToastInUI("请填写帮扶对象！");
        } else if (TextUtils.isEmpty(helpDate.getText().toString().trim())) {
            showToastInUI("请选择帮扶日期！");
        } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToastInUI("请填写帮扶内容！");
        } else {
            // parseMessages dismisses this dialog once a reply has been parsed.
            showProgressDialog(R.string.please_wait, R.string.submiting);
            saveHelpRecord(helpObject.getText().toString().trim(), helpDate.getText().toString().trim(),
                    content.getText().toString().trim());
        }
    }

    /**
     * The id matches the one cancelled in onDestroy, so a post still running when the page closes
     * is stopped.
     */
    @Background(id = "HelporActivity_saveHelpRecord")
    void saveHelpRecord(String object, String date, String text) {
        String url = "http://partybuild.example/mobile/help/saveHelpRecord";
        Map<String, Object> map = new HashMap<>();
        map.put("memberId", partyMemberId);
        map.put("year", year);
        map.put("helpObject", object);
        map.put("helpDate", date);
        map.put("content", text);
        String servData = NetHelper.postByFieldMap(url, getRetrofit(), map);
        // An interrupted call returns without touching the UI, which may already be gone.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Nonzero status means success here, e.g. status 1 closes the form while status 0
            // shows desc and keeps it open.
            if (0 != jsonObject.optInt("status")) {
                showToastInUI("提交成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A reply that is not JSON is only logged; the form stays open with its input.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        mUserServer.closeRealm();
        // Cancelling with interrupt true stops a post still in flight.
        BackgroundExecutor.cancelAll("HelporActivity_saveHelpRecord", true);
        super.onDestroy();
    }
}
