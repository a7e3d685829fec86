/*
 * Registers this device for push messages under an account through XGPushManager.
 */
package cn.brilelix.partybuild.libs.xinge;

import android.content.Context;

import cn.brilelix.partybuild.util.Loger;

import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送
 */
public class Util {

    /**
     * 把设备绑定到账号（党员id），推送按账号下发
     */
    public static void appendAccount(Context context, String account) {
        Loger.d("xinge bind account " + account);
        // The application context is passed, so the registration does not hold on to the caller's
        // activity.
        XGPushManager.registerPush(context.getApplicationContext(), account);
    }
}
