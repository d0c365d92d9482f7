/*
 * Declares an Animation subclass that adds nothing, so it behaves as the base Animation.
 */
package com.control;

import android.view.animation.Animation;

public class ExpandAnimation extends Animation {
}
