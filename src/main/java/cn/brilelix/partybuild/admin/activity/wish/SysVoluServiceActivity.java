/*
 * Admin version of the volunteer service hub. It keeps VoluServiceActivity's behaviour but swaps
 * in its own title, the admin index endpoint and an admin container adapter. Item taps are routed
 * by their title to the matching admin screen.
 */
package cn.brilelix.partybuild.admin.activity.wish;

import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.activity.volun.VolunerListActivity_;
import cn.brilelix.partybuild.admin.adapter.volun.SysVoluServiceContainerAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.annotations.EActivity;

/**
 * 志愿服务（管理员）: the hub of VoluServiceActivity with the admin index and entries.
 */
@EActivity(R.layout.activity_sys_volu_service)
public class SysVoluServiceActivity extends VoluServiceActivity {

    @Override
    protected String pageTitle() {
        return "志愿服务";
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares the base class's mContainers list and receives this activity as its
        // third argument.
        return new SysVoluServiceContainerAdapter(this, mContainers, this);
    }

    @Override
    protected String indexUrl() {
        return "http://app.example/mobile/volunteer/getSysVolServiceIndex";
    }

    //点击待审核跳转到对应界面
    public void checkVolun(View view){
        // Public with a single View parameter, the form a layout's android:onClick handler takes.
        // The log call only writes "1".
        openActivity(SysCheckVolunActivity_.class);
        Loger.d("1");
    }

    /**
     * Replaces the base handling entirely, without calling super.
     */
    @Override
    public void onAdapterItemClickListen(Object o) {
        VoluService voluService = (VoluService) o;
        String title = voluService.getTitle();
        // A null title is ignored, because a switch on a null String would throw
        // NullPointerException. Titles that match no case do nothing.
        if (title == null) return;
        switch (title) {
            case "待审核微心愿":
                openActivity(SysMicroWishActivity_.class);
                break;
            case "全部微心愿":
                openActivity(SysAllMicroWishActivity_.class);
                break;
            case "已完成微心愿":
                // Opens the same screen as the pending wishes, but the wishFin flag makes it start
                // on its all-wishes tab.
                openActivity(SysMicroWishActivity_.class, "flag", "wishFin");
                break;
            case "志愿者列表":
                openActivity(VolunerListActivity_.class);
                break;
            case "待审核的志愿者":
                openActivity(SysCheckVolunActivity_.class);
                break;
        }
    }
}
