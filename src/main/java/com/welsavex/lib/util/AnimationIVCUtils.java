package com.welsavex.lib.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Factory and starter helpers for view animations; translate offsets are in pixels relative to the
 * view's own position.
 */
public class AnimationIVCUtils {

    /**
     * Pivot is the view's centre (0.5 of its own width and height), so the view spins in place,
     * e.g. 0 to 360 degrees over 500 ms.
     */
    public static RotateAnimation createRotateAroundItself(
            float fromDegrees, float toDegrees, int durationMiliseconds,
            boolean fillAfterAnimation) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(durationMiliseconds);
        // When true the view keeps the final rotation after the animation ends instead of snapping
        // back.
        rotate.setFillAfter(fillAfterAnimation);
        return rotate;
    }

    /**
     * Slides the view from its place down by viewHeight pixels; with no fill-after it returns to
     * its place when done.
     */
    public static TranslateAnimation createTranslateGoneDownItself(
            int durationMiliseconds, int viewHeight) {
        // Negative sizes fall back to 100 pixels; zero is kept and gives no movement.
        if (viewHeight < 0) {
            viewHeight = 100;
        }
        TranslateAnimation translateAnimationReplace_Delete = new TranslateAnimation(
                0, 0, 0, viewHeight);
        translateAnimationReplace_Delete
                .setDuration(durationMiliseconds);
        return translateAnimationReplace_Delete;
    }

    /**
     * Slides the view from its place right by viewWidth pixels, e.g. 0 to 300 for a 300 px wide
     * view.
     */
    public static TranslateAnimation createTranslateGoneRightItself(
            int durationMiliseconds, int viewWidth) {
        if (viewWidth < 0) {
            viewWidth = 100;
        }
        TranslateAnimation translateAnimationReplace_Delete = new TranslateAnimation(
                0, viewWidth, 0, 0);
        translateAnimationReplace_Delete
                .setDuration(durationMiliseconds);
        return translateAnimationReplace_Delete;
    }

    /**
     * Reverse of the gone-down slide: starts viewHeight pixels below and ends at the view's own
     * place.
     */
    public static TranslateAnimation createTranslateShowUpItself(
            int durationMiliseconds, int viewHeight) {
        if (viewHeight < 0) {
            viewHeight = 100;
        }
        TranslateAnimation translateAnimationReplace_Delete = new TranslateAnimation(
                0, 0, viewHeight, 0);
        translateAnimationReplace_Delete
                .setDuration(durationMiliseconds);
        return translateAnimationReplace_Delete;
    }

    /**
     * Starts viewWidth pixels to the right and ends at the view's own place, the reverse of the
     * gone-right slide.
     */
    public static TranslateAnimation createTranslateShowLeftItself(
            int durationMiliseconds, int viewWidth) {
        if (viewWidth < 0) {
            viewWidth = 100;
        }
        TranslateAnimation translateAnimationReplace_Delete = new TranslateAnimation(
                viewWidth, 0, 0, 0);
        translateAnimationReplace_Delete
                .setDuration(durationMiliseconds);
        return translateAnimationReplace_Delete;
    }

    /**
     * These starters only animate; they never change visibility, so callers must set it
     * themselves.
     */
    public static void hideAsGoneRightAnimation(View anim, int durationMiliseconds, int viewWidth) {
        TranslateAnimation translateAnimationReplace_Delete = createTranslateGoneRightItself(durationMiliseconds, viewWidth);
        anim.startAnimation(translateAnimationReplace_Delete);
    }

    public static void showAsShowLeftAnimation(View anim, int durationMiliseconds, int viewWidth) {
        TranslateAnimation translateAnimationReplace_Delete = createTranslateShowLeftItself(durationMiliseconds, viewWidth);
        anim.startAnimation(translateAnimationReplace_Delete);
    }

    public static void hideAsGoneDownAnimation(View anim, int durationMiliseconds, int viewHeight) {
        TranslateAnimation translateAnimationReplace_Delete = createTranslateGoneDownItself(durationMiliseconds, viewHeight);
        anim.startAnimation(translateAnimationReplace_Delete);
    }

    public static void showAsShowUpAnimation(View anim, int durationMiliseconds, int viewHeight) {
        TranslateAnimation translateAnimationReplace_Delete = createTranslateShowUpItself(durationMiliseconds, viewHeight);
        anim.startAnimation(translateAnimationReplace_Delete);
    }
}
