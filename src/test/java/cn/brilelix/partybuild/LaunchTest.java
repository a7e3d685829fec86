/*
 * Checks that launching with no user stored by an earlier login sends the launcher to the login
 * screen.
 */
package cn.brilelix.partybuild;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.brilelix.partybuild.activity.login.LoginActivity_;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherWithoutStoredUserOpensLogin() {
        Activity shown = next(start(TestActivity_.class));
        assertEquals(LoginActivity_.class, shown.getClass());
    }
}
