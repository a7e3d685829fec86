/*
 * Holds one process-wide stack of open activities, which finishAllActivity pops and finishes entry
 * by entry, and AppExit finishes them all and then kills the process.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 打开的 Activity 栈：BaseActivity 在 onCreate 时入栈、onDestroy 时出栈，AppExit 关闭全部并退出应用
 */
public class ActivitysManager {

    private static ActivitysManager mActivitysManager;

    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivitysManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling it first cannot
     * create two.
     */
    public static synchronized ActivitysManager getActivitysManager() {
        if (mActivitysManager == null) {
            mActivitysManager = new ActivitysManager();
        }
        return mActivitysManager;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 出栈（BaseActivity.onDestroy 调用，此时页面已在结束或因配置变化重建，不再调用 finish）
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    public void finishAllActivity() {
        while (!mActivityStack.isEmpty()) {
            // Popping before finish empties the stack as it goes, so a later removeActivity from
            // onDestroy finds nothing and does nothing.
            Activity activity = mActivityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用
     */
    public void AppExit(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
