/*
 * Finds the app's launcher activity through the package manager and builds it with Robolectric's
 * full create, start and resume setup. It then prints the activity's title and walks the visible
 * view tree depth first. The walk drops any view that is not VISIBLE, along with everything under
 * it, prints each non-empty text, and marks each laid-out image with its size.
 */
package com.welvabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not one of the tests): starts the app under Robolectric from its
 * manifest's launcher activity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher entry, and
        // the next line would then fail with a NullPointerException.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity;
        // otherwise it gives the typed class that buildActivity needs.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        // An image with zero width, such as one not laid out yet, is not printed. Its texts and
        // children are still walked.
        if (image != null && view.getWidth() > 0) {
            System.out.println("[image " + view.getWidth() + "x" + view.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
