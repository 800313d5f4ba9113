// Stands in for MPAndroidChart's Easing (com.github.mikephil.charting.animation), a chart library no registry serves.
package com.github.mikephil.charting.animation;

/**
 * Easing curves of chart animations.
 */
public class Easing {

    public enum EasingOption {
        Linear,
        EaseInOutQuad;

        /** Progress (0..1) of the drawing at time t (0..1). */
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInOutQuad:
                    return t < 0.5f ? 2 * t * t : 1 - (-2 * t + 2) * (-2 * t + 2) / 2;
                default:
                    return t;
            }
        }
    }
}
