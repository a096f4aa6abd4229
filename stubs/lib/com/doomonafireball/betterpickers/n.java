// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// Small helpers under the obfuscated names the app uses.
package com.doomonafireball.betterpickers;

import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class n {

    /** Number of days in {@code month} (0-based, as Calendar.MONTH) of {@code year}. */
    public static int a(int month, int year) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** A short pulse: the view shrinks to {@code decreaseRatio}, grows to {@code increaseRatio}, then settles. */
    public static ObjectAnimator a(View view, float decreaseRatio, float increaseRatio) {
        Keyframe k0 = Keyframe.ofFloat(0f, 1f);
        Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
        Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
        Keyframe k3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        pulse.setDuration(544);
        return pulse;
    }

    /** Announces {@code text} to accessibility services. */
    public static void a(View view, CharSequence text) {
        if (view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }
}
