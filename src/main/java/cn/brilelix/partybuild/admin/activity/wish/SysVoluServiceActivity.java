package cn.brilelix.partybuild.admin.activity.wish;

import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_sys_volu_service)
public class SysVoluServiceActivity extends ToolBarBaseActivity {

    @AfterViews
    void setViews(){
        setBarTitle("志愿服务",17);
    }

    //点击待审核跳转到对应界面
    public void checkVolun(View view){
        openActivity(SysCheckVolunActivity_.class);
        Loger.d("1");
    }

}
