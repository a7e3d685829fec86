/*
 * Shows the activity_custom_welcome layout and closes itself when the enter view is clicked; it
 * extends Activity directly rather than the app's base classes.
 */
package cn.brilelix.partybuild.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.brilelix.partybuild.R;

/**
 * 首次启动的引导页，点击“进入”关闭
 */
public class CustomPageWelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_welcome);
        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this page is finished; whatever started it decides what shows next.
                finish();
            }
        });
    }
}
