package com.dorrenor.ordermodule

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** A user's tap, past the click debounce. */
fun tap(v: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    v.performClick()
}

/** Lets the looper's clock run one frame, so that lists lay out their items. */
fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
