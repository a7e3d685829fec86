/*
 * Change-password form. submit checks that all three fields are filled and that the two new
 * entries match, toasting the first failed check; only then does it show a progress dialog and
 * start changePassword on a background thread. That posts id and both passwords as form fields: an
 * interrupted call stops there, an empty reply goes to loadError, and any other reply is parsed on
 * the UI thread. On success the saved account-and-password preference gets the new password and
 * the fragment pops itself off the back stack.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.text.TextUtils;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码、新密码、确认新密码
 */
@EFragment(R.layout.fragment_user_info_pwd)
public class UserInfoPwdFragment extends BaseFragment {
    public static final String TAG = UserInfoPwdFragment.class.getName();

    @FragmentArg
    String id;

    @ViewById
    EditText oldPwd;
    @ViewById
    EditText newPwd;
    @ViewById
    EditText repeatPwd;

    @Click(R.id.submit)
    void submit() {
        String _oldPwd = oldPwd.getText().toString();
        String _newPwd = newPwd.getText().toString();
        String _repeatPwd = repeatPwd.getText().toString();
        // Checks run in order and only the first failure is shown, so an empty old password hides
        // any later problem.
        if (TextUtils.isEmpty(_oldPwd)) {
            showToastInUI(getActivity(), "原密码不能为空！");
        } else if (TextUtils.isEmpty(_newPwd)) {
            showToastInUI(getActivity(), "新密码不能为空！");
        } else if (TextUtils.isEmpty(_repeatPwd)) {
            showToastInUI(getActivity(), "请再次输入新密码！");
        } else if (!_newPwd.equals(_repeatPwd)) {
            showToastInUI(getActivity(), "两次输入的新密码不一致");
        } else {
            showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
            changePassword(_oldPwd, _newPwd);
        }
    }

    /**
     * This id must match the one onDestroy cancels.
     */
    @Background(id = "UserInfoPwdFragment_changePassword")
    void changePassword(String _oldPwd, String _newPwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("oldPassword", _oldPwd);
        map.put("newPassword", _newPwd);
        String servData = NetHelper.postByFieldMap("http://app.example/mobile/uc/changePassword",
                ((BaseActivity) getActivity()).getRetrofit(), map);
        // When the task was cancelled the sentinel comes back and nothing more runs.
        if (!NetHelper.INTERRUPTED.equals(servData)) {
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseMessages(servData, _newPwd);
            }
        }
    }

    @UiThread
    void parseMessages(String servData, String _newPwd) {
        // The dialog is dismissed before the isDestroy check so it closes in every case that
        // reaches this method.
        dismissProgressDialog(getActivity());
        if (isDestroy) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any nonzero status counts as success; otherwise desc carries the server's message.
            if (0 != jsonObject.optInt("status")) {
                showToastInUI(getActivity(), "密码修改成功");
                // 保存的"账号,密码"换成新密码
                BaseActivity activity = (BaseActivity) getActivity();
                // The preference holds "account,password"; the text before the first comma is the
                // account. Example: "abc,old" becomes "abc,new".
                String account = activity.getMyPrefs().accountAndpassword().get().split(",")[0];
                activity.getMyPrefs().edit().accountAndpassword().put(account + "," + _newPwd).apply();
                getFragmentManager().popBackStack();
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the dialog is already closed and the form stays
            // open.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Interrupts a password request still in flight so it cannot report back to a destroyed
        // fragment.
        BackgroundExecutor.cancelAll("UserInfoPwdFragment_changePassword", true);
        super.onDestroy();
    }
}
