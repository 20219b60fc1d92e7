// Stand-in for MPAndroidChart's Easing (library not served by Maven Central): the easing curves
// a chart animation can follow, each usable as an animator's time interpolator.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        Linear,
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInQuad:
                    return t * t;
                case EaseOutQuad:
                    return t * (2f - t);
                case EaseInOutQuad:
                    return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
                default:
                    return t;
            }
        }
    }
}
