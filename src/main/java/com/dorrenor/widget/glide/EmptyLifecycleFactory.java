/*
 * Glide connectivity monitor factory that ignores the context and listener it receives and returns
 * a new no-op EmptyLifecycle on every build call.
 */
package com.dorrenor.widget.glide;

import android.content.Context;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

public class EmptyLifecycleFactory implements ConnectivityMonitorFactory {

    @Override
    public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener childHomeWatcherCallback) {
        return new EmptyLifecycle();
    }
}
