package com.welvabex.toolsClass;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationClass {
    private static final long DURATION = 300;

    /**
     * Turns the view from one angle to another, in degrees.
     */
    public static void rotation(View view, float from, float to) {
        ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(DURATION).start();
    }

    /**
     * Fades the view from one opacity to another.
     */
    public static void showOff(View view, float from, float to) {
        ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(DURATION).start();
    }
}
