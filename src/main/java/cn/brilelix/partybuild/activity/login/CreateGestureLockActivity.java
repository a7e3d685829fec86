/*
 * Records a new gesture by having the user draw it twice on the nine-point grid; confirm rejects
 * gestures under four points, keeps the first drawing, and on a matching second drawing stores the
 * saved account plus the gesture in lockPwd. Every other outcome clears the grid for redrawing.
 */
package cn.brilelix.partybuild.activity.login;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置手势密码：两次绘制一致（至少4个点）后保存为 Prefs.lockPwd = "账号,手势"
 */
@EActivity(R.layout.activity_create_gesture_lock)
public class CreateGestureLockActivity extends ToolBarBaseActivity {

    @ViewById
    TextView hint;
    @ViewById
    TextView pattern;

    private StringBuilder mPattern = new StringBuilder();
    private String firstPattern;

    @AfterViews
    void setViews() {
        setBarTitle("设置手势密码", Gravity.CENTER);
    }

    @Click({R.id.point1, R.id.point2, R.id.point3, R.id.point4, R.id.point5,
            R.id.point6, R.id.point7, R.id.point8, R.id.point9})
    void point(View v) {
        GestureLockActivity.addPoint(mPattern, pattern, v);
    }

    @Click(R.id.clear)
    void clear() {
        GestureLockActivity.clearPoints(this, mPattern, pattern);
    }

    @Click(R.id.confirm)
    void confirm() {
        // Each point adds one digit 1-9, so length counts points: 135 has three and is refused.
        if (mPattern.length() < 4) {
            showToastInUI("至少连接4个点，请重新绘制");
        } else if (firstPattern == null) {
            firstPattern = mPattern.toString();
            hint.setText("请再次绘制手势密码");
        } else if (firstPattern.equals(mPattern.toString())) {
            // The account is whatever comes before the first comma in the saved account and
            // password.
            String account = myPrefs.accountAndpassword().get().split(",")[0];
            myPrefs.edit().lockPwd().put(account + "," + firstPattern).apply();
            showToastInUI("手势密码设置成功");
            finish();
            return;
        } else {
            // A mismatch drops the first drawing, so the user starts over with two new drawings.
            firstPattern = null;
            hint.setText("两次绘制的手势不一致，请重新绘制");
        }
        clear();
    }
}
