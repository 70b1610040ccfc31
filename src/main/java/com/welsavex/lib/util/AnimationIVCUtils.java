/*
 * Builds and starts simple view animations: a rotation about the view's own center and four slides
 * by pixel offsets. Each createTranslate method returns a TranslateAnimation with absolute offsets
 * and a duration. The hide and show helpers pass their arguments to the matching factory and start
 * the result on the given view, without changing its visibility.
 */
package com.welsavex.lib.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationIVCUtils {

    /**
     * The pivot is half the view's own width and height, so the view spins about its center;
     * fillAfterAnimation decides whether the final angle stays applied after the animation ends.
     */
    public static RotateAnimation createRotateAroundItself(
            float fromDegrees, float toDegrees, int durationMiliseconds,
            boolean fillAfterAnimation) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(durationMiliseconds);
        rotate.setFillAfter(fillAfterAnimation);
        return rotate;
    }

    public static TranslateAnimation createTranslateGoneDownItself(
            int durationMiliseconds, int viewHeight) {
        // A negative height falls back to 100 pixels; zero is kept and gives an animation that
        // does not move.
        if (viewHeight < 0) {
            viewHeight = 100;
        }
        // Arguments are fromX, toX, fromY, toY in pixels, so a 300-pixel-tall view slides from 0
        // down to 300. Fill-after is not set, so the view is drawn at its layout position again
        // when the animation ends.
        TranslateAnimation translate = new TranslateAnimation(
                0, 0, 0, viewHeight);
        translate
                .setDuration(durationMiliseconds);
        return translate;
    }

    public static TranslateAnimation createTranslateGoneRightItself(
            int durationMiliseconds, int viewWidth) {
        if (viewWidth < 0) {
            viewWidth = 100;
        }
        TranslateAnimation translate = new TranslateAnimation(
                0, viewWidth, 0, 0);
        translate
                .setDuration(durationMiliseconds);
        return translate;
    }

    public static TranslateAnimation createTranslateShowUpItself(
            int durationMiliseconds, int viewHeight) {
        if (viewHeight < 0) {
            viewHeight = 100;
        }
        // This is the reverse of the gone-down slide: it starts viewHeight pixels below and ends
        // at the layout position.
        TranslateAnimation translate = new TranslateAnimation(
                0, 0, viewHeight, 0);
        translate
                .setDuration(durationMiliseconds);
        return translate;
    }

    public static TranslateAnimation createTranslateShowLeftItself(
            int durationMiliseconds, int viewWidth) {
        if (viewWidth < 0) {
            viewWidth = 100;
        }
        // Starts viewWidth pixels to the right and moves left into place.
        TranslateAnimation translate = new TranslateAnimation(
                viewWidth, 0, 0, 0);
        translate
                .setDuration(durationMiliseconds);
        return translate;
    }

    /**
     * Only animates: after the slide the view is still visible at its layout position unless its
     * visibility is changed elsewhere.
     */
    public static void hideAsGoneRightAnimation(View view, int durationMiliseconds, int viewWidth) {
        TranslateAnimation translate = createTranslateGoneRightItself(durationMiliseconds, viewWidth);
        view.startAnimation(translate);
    }

    public static void showAsShowLeftAnimation(View view, int durationMiliseconds, int viewWidth) {
        TranslateAnimation translate = createTranslateShowLeftItself(durationMiliseconds, viewWidth);
        view.startAnimation(translate);
    }

    public static void hideAsGoneDownAnimation(View view, int durationMiliseconds, int viewHeight) {
        TranslateAnimation translate = createTranslateGoneDownItself(durationMiliseconds, viewHeight);
        view.startAnimation(translate);
    }

    public static void showAsShowUpAnimation(View view, int durationMiliseconds, int viewHeight) {
        TranslateAnimation translate = createTranslateShowUpItself(durationMiliseconds, viewHeight);
        view.startAnimation(translate);
    }
}
