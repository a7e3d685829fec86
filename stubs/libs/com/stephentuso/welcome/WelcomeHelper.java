// Stand-in for the Welcome library's com.stephentuso.welcome.WelcomeHelper: starts the given
// welcome activity on the app's first start only (a flag per welcome class is kept in
// SharedPreferences), and not again when the calling activity is re-created (savedInstanceState
// carries a flag set by onSaveInstanceState).
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WelcomeHelper {
    private static final String PREFS = "com.stephentuso.welcome";
    private static final String KEY_SHOWN = "welcome_screen_shown";

    private final Activity activity;
    private final Class<?> welcomeClass;
    private boolean welcomeScreenStarted;

    public WelcomeHelper(Activity activity, Class<?> welcomeClass) {
        this.activity = activity;
        this.welcomeClass = welcomeClass;
    }

    /**
     * @return true when the welcome screen was started now
     */
    public boolean show(Bundle savedInstanceState) {
        welcomeScreenStarted = savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHOWN, false);
        if (welcomeScreenStarted || hasBeenShown()) {
            return false;
        }
        welcomeScreenStarted = true;
        preferences().edit().putBoolean(key(), true).apply();
        activity.startActivity(new Intent(activity, welcomeClass));
        return true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) outState.putBoolean(KEY_SHOWN, welcomeScreenStarted);
    }

    private boolean hasBeenShown() {
        return preferences().getBoolean(key(), false);
    }

    private String key() {
        return KEY_SHOWN + "_" + welcomeClass.getName();
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
