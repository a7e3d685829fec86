/*
 * Logs in by gesture: grid taps build a digit string, and confirm compares the saved account plus
 * that string with lockPwd; on a match it shows progress and submits the saved account and
 * password through LoginActivityBase, and on any outcome it clears the grid. addPoint and
 * clearPoints are shared with CreateGestureLockActivity.
 */
package cn.brilelix.partybuild.activity.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 手势密码登录：依次点击九宫格中的点组成手势，与 Prefs.lockPwd（"账号,手势"）一致时
 * 用保存的账号和密码登录
 */
@EActivity(R.layout.activity_gesture_lock)
public class GestureLockActivity extends LoginActivityBase {

    /**
     * Array order fixes each point's digit: point1 is 1 and point9 is 9.
     */
    static final int[] POINTS = {R.id.point1, R.id.point2, R.id.point3, R.id.point4,
            R.id.point5, R.id.point6, R.id.point7, R.id.point8, R.id.point9};

    @ViewById
    TextView pattern;

    private StringBuilder mPattern = new StringBuilder();

    @Click({R.id.point1, R.id.point2, R.id.point3, R.id.point4, R.id.point5,
            R.id.point6, R.id.point7, R.id.point8, R.id.point9})
    void point(View v) {
        addPoint(mPattern, pattern, v);
    }

    @Click(R.id.clear)
    void clear() {
        clearPoints(this, mPattern, pattern);
    }

    /**
     * 九宫格（也用于 CreateGestureLockActivity）：记下点的序号 1-9，每个点只能用一次
     */
    static void addPoint(StringBuilder gesture, TextView pattern, View v) {
        for (int i = 0; i < POINTS.length; i++) {
            if (POINTS[i] == v.getId()) {
                // A view not in POINTS adds no digit but is still disabled and shown as a dot.
                gesture.append(i + 1);
            }
        }
        // Disabling the view is what stops a point being used twice until clearPoints re-enables
        // all nine.
        v.setEnabled(false);
        pattern.append("●");
    }

    static void clearPoints(Activity activity, StringBuilder gesture, TextView pattern) {
        gesture.setLength(0);
        pattern.setText("");
        for (int id : POINTS) {
            activity.findViewById(id).setEnabled(true);
        }
    }

    @Click(R.id.confirm)
    void confirm() {
        // "账号,密码"：账号不含逗号，密码取第一个逗号之后的全部
        String accountAndPwd = myPrefs.accountAndpassword().get();
        int index = accountAndPwd.indexOf(",");
        // E.g. saved "u,p,q" splits into account u and password p,q; with no comma the whole value
        // is the account.
        String account = index < 0 ? accountAndPwd : accountAndPwd.substring(0, index);
        String password = index < 0 ? "" : accountAndPwd.substring(index + 1);
        // An empty gesture is never accepted, whatever lockPwd holds.
        if (mPattern.length() > 0 && myPrefs.lockPwd().get().equals(account + "," + mPattern)) {
            showProgressDialog(R.string.please_wait, R.string.logining);
            submit(account, password);
        } else {
            showToastInUI("手势密码错误");
        }
        clear();
    }
}
