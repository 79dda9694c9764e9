/*
 * Starts three kinds of view animation: a scale-and-fade view Animation that grows a view
 * horizontally from its left edge, a ValueAnimator that writes an animated int into a view's
 * layout height and/or width each frame, and ObjectAnimators that drive any named float property.
 * Each method starts its animation at once and returns, and calls share nothing but the view
 * passed in. startPropertyAnim clears a running view Animation first, so a fill-after transform
 * left by ScaleAndAlphaAnimSet is not drawn on top of the property change.
 */
package com.elneren.we.kewoword.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimUtil {
    /**
     * 动画工具类 缩放和渐变属性动画 延伸
     */

    public static void ScaleAndAlphaAnimSet(View view, float ScaleSize, int duration) {
        // 设置view的轴心
        view.setPivotX(0);
        //再次显示该view
        view.setVisibility(View.VISIBLE);
        // 创建动画集
        AnimationSet animationSet = new AnimationSet(true);
        // 横向由0放大到ScaleSize,时长为duration毫秒
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, ScaleSize, 1, 1);
        // 渐渐显示该view,时长也是duration毫秒
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Both children run in parallel for the same duration. The 4-argument ScaleAnimation
        // pivots at the view's left edge on its own, while the setPivotX(0) call above sets the
        // pivot that later scaleX property animations use.
        scaleAnimation.setDuration(duration);
        alphaAnimation.setDuration(duration);
        // 让该view停留在最终的位置,否则动画结束后会恢复到原来的位置
        scaleAnimation.setFillAfter(true);
        alphaAnimation.setFillAfter(true);
        // The set was built with true, so both children share its interpolator; fill-after on the
        // set keeps the final scale and alpha drawn once it ends.
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }

    /**
     * 获取动画值
     *
     * @param view
     * @param isheigh
     * @param iswidth
     * @param from
     * @param to
     * @param duration
     */
    public static void ValueAnimatorHeighAndWidth(final View view, final boolean isheigh, final boolean iswidth, int from, int to, int duration) {
        ValueAnimator valueAnimatorBar = ValueAnimator.ofInt(from, to);
        // Runs once per frame on the UI thread. When both flags are true the same int goes to
        // height and width, e.g. from 0 to 300 ends with a 300x300 view. getLayoutParams() is null
        // until the view has layout parameters, so the view must already sit in a layout.
        valueAnimatorBar.addUpdateListener((ValueAnimator valueAnimator) -> {
            int h = (Integer) valueAnimator.getAnimatedValue();
            if (isheigh)
                view.getLayoutParams().height = h;
            if (iswidth)
                view.getLayoutParams().width = h;
            // Writing the LayoutParams fields alone does not re-measure the view; requestLayout is
            // what applies the new size.
            view.requestLayout();
        });
        valueAnimatorBar.setDuration(duration);
        valueAnimatorBar.start();
    }

    /**
     * 使用ObjectAnimator实现动画
     *
     * @param view
     * @param propertyName 使用的动画属性值
     */
    public static void startPropertyAnim(View view, String propertyName, float from, float to, int duration) {
        // Cancels any view Animation on this view, such as the fill-after set from
        // ScaleAndAlphaAnimSet, so its transform does not stay over the property change.
        view.clearAnimation();
        // propertyName must name a float property with a setter, e.g. "alpha" drives
        // setAlpha(float) from from to to.
        ObjectAnimator anim;
        // 属性动画
        anim = ObjectAnimator.ofFloat(view, propertyName, from, to);
        // 设置动画属性
        anim.setDuration(duration);
        // 执行动画
        anim.start();
    }

    /**
     * 使用ObjectAnimator实现缩放动画
     *
     * @param view
     * @param propertyName
     * @param from
     * @param to
     * @param duration
     */
    public static void ObjectAnimatorScale(View view, String propertyName, float from, float to, int duration) {
        // Same as startPropertyAnim but without clearing the view's Animation; any float property
        // name works here, not only scale ones.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, from, to);
        animator.setDuration(duration);
        animator.start();
    }
}
