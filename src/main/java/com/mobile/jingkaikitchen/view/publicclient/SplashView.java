/*
 * Overlay that, when showAnimation is called, fades from fully opaque to transparent over one
 * second. It then tells the delegate through onSetAnimationEnd.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 视频区域上的遮罩：showAnimation 让它渐隐，动画结束后通知 delegate。
 */
public class SplashView extends View {

    private static final long DURATION = 1000;

    private MdlgSplashViewDelegate delegate;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be set before the fade ends for the end to be reported.
     */
    public void setDelegate(MdlgSplashViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void showAnimation() {
        // Each call builds a new animation, and startAnimation replaces any animation already
        // running on this view.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no delegate, the fade simply ends and nobody is notified.
                if (delegate != null) {
                    delegate.onSetAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    public interface MdlgSplashViewDelegate {
        void onSetAnimationEnd();
    }
}
