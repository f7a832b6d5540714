/*
 * Connectivity monitor whose start, stop and destroy callbacks all do nothing, so no network
 * changes are watched.
 */
package com.dorrenor.widget.glide;

import com.bumptech.glide.manager.ConnectivityMonitor;

class EmptyLifecycle implements ConnectivityMonitor {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
