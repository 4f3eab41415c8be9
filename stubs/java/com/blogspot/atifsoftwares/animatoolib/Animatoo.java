/*
 * Stand-in for the Animatoo transition library, which no registry serves: each call plays a
 * platform transition on the activity.
 */
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {

    private Animatoo() {
    }

    public static void animateFade(Context context) {
        play(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateDiagonal(Context context) {
        play(context, android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void animateSlideDown(Context context) {
        play(context, android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void animateSplit(Context context) {
        play(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateSwipeLeft(Context context) {
        play(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Plays built-in platform animations, not the library's own ones, so animateSplit here looks
     * just like animateFade.
     */
    private static void play(Context context, int enter, int exit) {
        ((Activity) context).overridePendingTransition(enter, exit);
    }
}
