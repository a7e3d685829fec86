package cn.brilelix.partybuild;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part under Robolectric: there is no native-library folder, so Fresco's SoLoader is put
 * in test mode before the application is created (registered in META-INF/services).
 */
public class HostSetup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
