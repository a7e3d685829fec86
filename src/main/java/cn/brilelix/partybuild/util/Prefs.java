package cn.brilelix.partybuild.util;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * 本地配置
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface Prefs {

    // 登录返回的 Set-Cookie
    @DefaultString("")
    String cookies();

    // "账号,密码"
    @DefaultString("")
    String accountAndpassword();

    // 记住密码
    @DefaultBoolean(false)
    boolean isRemPwd();

    // 手势密码 "账号,手势"
    @DefaultString("")
    String lockPwd();

    // 推送 token
    @DefaultString("")
    String xingeToken();

    // 非 wifi 下也显示图片
    @DefaultBoolean(false)
    boolean showPicture();
}
