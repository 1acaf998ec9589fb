/*
 * Cubic easing curves that map elapsed time to a value between a start and an end; a currentTime
 * of 0 gives startValue and a currentTime equal to totalTime gives endValue.
 */
package com.m4399.gamecenter.plugin.main.util;

public class EasingUtils {
    public static float  easeOut(float currentTime, float startValue, float endValue, float totalTime) {
        float change = endValue - startValue;
        // Normalizes time, subtracts 1 and evaluates (t-1)^3+1; with currentTime 0.5, totalTime 1,
        // start 0 and end 100, this gives 100*0.875 = 87.5, moving fast at first and then slowing.
        float result = change * ((currentTime = currentTime / totalTime - 1) * currentTime * currentTime + 1) + startValue;
        // clamp the result so it never overshoots endValue
        if(change > 0 && result  > endValue) {
            result = endValue;
        }
        else if(change < 0 && result < endValue) {
            result = endValue;
        }
        return result;
    }

    public static  float easeIn(float currentTime, float startValue, float endValue, float totalTime) {
        float change = endValue - startValue;
        // Evaluates t^3 on the normalized time; the same inputs give 100*0.125 = 12.5.
        float result = change * (currentTime /= totalTime) * currentTime * currentTime + startValue;

        // clamp the result so it never overshoots endValue
        if(change > 0 && result  > endValue) {
            result = endValue;
        }
        else if(change < 0 && result < endValue) {
            result = endValue;
        }
        return result;
    }

    public static float easeInOut(float currentTime, float startValue, float endValue, float totalTime) {
        float change = endValue - startValue;
        // Splits the span in half: the first half uses change/2*t^3 and the second shifts t by 2
        // to mirror it, so at the midpoint (t=1) the value is exactly halfway.
        if ((currentTime /= totalTime / 2) < 1) {
            return change / 2 * currentTime * currentTime * currentTime + startValue;
        }
        return change / 2 * ((currentTime -= 2) * currentTime * currentTime + 2) + startValue;
    }
}
