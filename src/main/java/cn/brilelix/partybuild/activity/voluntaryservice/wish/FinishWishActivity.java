/*
 * Lets the user record how a wish was completed and send that to the server. setViews copies the
 * logged-in user's identity fields from the local Realm store. submit checks the text, and
 * submitToServer posts it with those fields on a background thread. parseMessages handles the
 * reply on the UI thread and closes the screen on success.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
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
 * @description：完成微心愿
 */

@EActivity(R.layout.activity_finish_wish)
public class FinishWishActivity extends ToolBarBaseActivity {
    @ViewById
    EditText content;

    /**
     * Id of the wish being completed, supplied through the launching intent.
     */
    @Extra
    int wishId;
    UserServer mUserServer = new UserServer();
    private String userType;
    private int userId;
    private int partyMemberId;
    private String parentLinkIds;
    private int organId;

    @AfterViews
    void setViews() {
        setBarTitle("完成心愿", Gravity.CENTER);
        // Realm objects are tied to the thread that loaded them. The fields are therefore copied
        // into plain members that submitToServer can read on its worker thread.
        User user = mUserServer.queryUserFromRealm();
        userType = user.getUserType();
        partyMemberId = user.getPartyMemberId();
        userId = user.getUserId();
        parentLinkIds = user.getParentLinkIds();
        organId = user.getOrganId();
    }

    @Click
    void submit() {
        // Input that is empty or only whitespace is rejected with a toast, and no request is sent.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToastInUI("请填写完成情况");
        } else {
            submitToServer(content.getText().toString().trim());
        }
    }

    @Background(id = "FinishWishActivity_submitToServer")
    void submitToServer(String finishContent) {
        String url = "http://service.example/mobile/microWish/updateMicroWish";
        Map<String, Object> map = new HashMap<>();
        map.put("wishId", wishId);
        // Sets the wish's status to Finish along with the completion text; the user fields that
        // follow identify who is finishing it.
        map.put("wishStatus", "Finish");
        map.put("finishContent", finishContent);
        map.put("userType", userType);
        map.put("partyMemberId", partyMemberId);
        map.put("userId", userId);
        map.put("parentLinkIds", parentLinkIds);
        map.put("organId", organId);
        String servData = NetHelper.postByFieldMap(url, getRetrofit(), map);
        // A request interrupted by cancelAll in onDestroy stops here without any message.
        if (NetHelper.INTERRUPTED.equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status is success and closes the screen. Otherwise the server's desc is
            // shown and the screen stays open so the user can submit again.
            if (0 != jsonObject.optInt("status")) {
                showToastInUI("提交成功");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm opened for setViews and cancels a pending submit, so no reply is
        // handled after the activity is gone.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("FinishWishActivity_submitToServer", true);
        super.onDestroy();
    }
}
