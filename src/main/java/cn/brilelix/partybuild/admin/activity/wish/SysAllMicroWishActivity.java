/*
 * Hosts the admin's list of all micro-wishes. After the views are bound, it sets the title and
 * places one SysMicroWishAllFragment_ in the container, passing the page URL through the "_url"
 * argument.
 */
package cn.brilelix.partybuild.admin.activity.wish;

import android.os.Bundle;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishAllFragment;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishAllFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container)
public class SysAllMicroWishActivity extends ToolBarBaseActivity {

    @AfterViews
    void setViews(){
        setBarTitle("志愿心愿", Gravity.CENTER);
        SysMicroWishAllFragment fragment=new SysMicroWishAllFragment_();
        Bundle bundle=new Bundle();
        // The fragment reads its endpoint from this key, and SysMicroWishActivity passes the same
        // URL for its all-wishes tab.
        bundle.putString("_url", "http://app.example/mobile/microWish/getMicroWishPage");
        fragment.setArguments(bundle);

        showFragment(R.id.container,fragment,SysMicroWishAllFragment.TAG);
    }
}
