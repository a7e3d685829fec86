package cn.brilelix.partybuild.activity.base;

import org.androidannotations.annotations.EActivity;

/**
 * 无标题栏页面（欢迎页、登录页）的基类：只用 BaseActivity 的功能，不带 toolbar
 */
@EActivity
public abstract class BaseThemeActivity extends BaseActivity {

}
