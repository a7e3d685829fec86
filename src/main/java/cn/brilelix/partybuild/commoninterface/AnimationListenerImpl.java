/*
 * Gives all three callbacks empty bodies, so a subclass can override only the one it needs.
 */
package cn.brilelix.partybuild.commoninterface;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现，按需重写
 */
public class AnimationListenerImpl implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
