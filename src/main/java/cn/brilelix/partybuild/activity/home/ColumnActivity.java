/*
 * Lets the user pick which column entries show on the home page: it builds one checkbox per stored
 * article for the current login type, caps the checked count at seven, and on save writes each
 * checked flag back through ArticleServer, rebuilds the static selected and unselected lists on
 * Article and sets changed before closing.
 */
package cn.brilelix.partybuild.activity.home;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.data.server.UserServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 全部栏目：选择主页显示的导航入口（最多7个），保存到 ArticleServer
 */
@EActivity(R.layout.activity_column)
public class ColumnActivity extends ToolBarBaseActivity {

    private static final int MAX_CHECKED = 7;

    /**
     * 保存后置为 true，MainFragment 回到前台时据此刷新主页
     */
    public static boolean changed;

    @ViewById
    LinearLayout columnList;

    private ArticleServer mArticleServer;
    private UserServer mUserServer;
    private int loginType;
    private List<Article> mArticles;
    /**
     * Index-aligned with mArticles; save pairs them by position.
     */
    private List<CheckBox> mCheckBoxes = new ArrayList<>();

    @AfterViews
    void setViews() {
        setBarTitle("全部栏目", Gravity.CENTER);
        mUserServer = new UserServer();
        mArticleServer = new ArticleServer();
        // 普通党员的导航为 loginType 1，管理员为 2（与 HomeFragment、SysHomeFragment 一致）
        loginType = User.isSys(mUserServer.queryUserFromRealm()) ? 2 : 1;
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", loginType);
        // loginType is the only filter, so the list holds just the entries for this kind of user.
        mArticles = mArticleServer.queryArticlesFromRealm(params);
        for (Article article : mArticles) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(article.getTitle());
            // The stored state is set before the listener exists, so loading never trips the
            // limit.
            checkBox.setChecked(article.isChecked());
            // “全部”是回到本页的唯一入口，不能取消
            checkBox.setEnabled(!"全部".equals(article.getTitle()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Counting includes the box just checked: with seven checked, an eighth makes
                    // 8 > 7 and is unchecked again; that setChecked(false) comes back with
                    // isChecked false and stops.
                    if (isChecked && checkedCount() > MAX_CHECKED) {
                        buttonView.setChecked(false);
                        showToastInUI("最多选择7个");
                    }
                }
            });
            // Each box spans the width of columnList and wraps its height.
            columnList.addView(checkBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCheckBoxes.add(checkBox);
        }
    }

    private int checkedCount() {
        int count = 0;
        for (CheckBox checkBox : mCheckBoxes) {
            if (checkBox.isChecked()) count++;
        }
        return count;
    }

    @Click(R.id.save)
    void save() {
        // The shared lists are chosen by loginType, cleared, then refilled in article order.
        List<Article> selected = loginType == 2 ? Article.selectedArticleListSys : Article.selectedArticleList;
        List<Article> unselected = loginType == 2 ? Article.unselectedArticleListSys : Article.unselectedArticleList;
        selected.clear();
        unselected.clear();
        for (int i = 0; i < mArticles.size(); i++) {
            Article article = mArticles.get(i);
            boolean checked = mCheckBoxes.get(i).isChecked();
            Map<String, Object> where = new HashMap<>();
            where.put("title", article.getTitle());
            where.put("loginType", loginType);
            // Each article is updated by its title and loginType, passing the setter name, the
            // value and its type.
            mArticleServer.updateArticle("setChecked", checked, boolean.class, where);
            if (checked) {
                selected.add(article);
            } else {
                unselected.add(article);
            }
        }
        changed = true;
        showToastInUI("保存成功");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the case where setViews never created the servers.
        if (mArticleServer != null) mArticleServer.closeRealm();
        if (mUserServer != null) mUserServer.closeRealm();
        super.onDestroy();
    }
}
