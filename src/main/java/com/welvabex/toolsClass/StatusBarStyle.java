package com.welvabex.toolsClass;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar look of a screen: setBar lets the content run under a transparent
 * status bar; setBarStyle sets the system UI flags and the navigation bar colour.
 */
public class StatusBarStyle {
    private final Window window;

    public StatusBarStyle(Activity activity) {
        window = activity.getWindow();
    }

    public void setBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void setBarStyle(int statusFlags, int navigationFlags, int navigationBarColor) {
        window.getDecorView().setSystemUiVisibility(statusFlags | navigationFlags);
        window.setNavigationBarColor(navigationBarColor);
    }
}
