/*
 * Replaces the animation time that AnimationUtils reports under Robolectric: each read moves the
 * paused system clock forward by one 16 ms frame and returns the new uptime.
 */
package com.elvirix.flowfree;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** 测试时钟不自己走：每取一次动画时间前进一帧，下拉刷新条的滚动才会结束 */
@Implements(AnimationUtils.class)
public class FrameClock {
	@Implementation
	protected static long currentAnimationTimeMillis() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		return SystemClock.uptimeMillis();
	}
}
