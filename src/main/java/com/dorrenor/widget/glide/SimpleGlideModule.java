/*
 * Configures Glide app-wide with ARGB_8888 decoding by default, memory caches sized from Glide's
 * own calculator, a 100 MiB internal disk cache and retention of active resources. On Android 5.x
 * devices of the listed brands, it swaps in a factory whose monitors ignore connectivity changes.
 */
package com.dorrenor.widget.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public class SimpleGlideModule extends AppGlideModule {
    /**
     * Brand names are compared case-insensitively, so the casing here makes no difference.
     */
    private final String[] unsupportedBrands = new String[]{"huawei", "HONOR"};

    private boolean isAffectedDevice() {
        // Matches any release string beginning with 5, such as 5.0 or 5.1.1.
        if (Build.VERSION.RELEASE.startsWith("5")) {
            for (String brand : unsupportedBrands) {
                if (Build.BRAND.equalsIgnoreCase(brand)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions defaultRequestOptions = new RequestOptions();
        defaultRequestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        builder.setDefaultRequestOptions(defaultRequestOptions);
        MemorySizeCalculator size = new MemorySizeCalculator.Builder(context).build();
        int defaultWidth = size.getMemoryCacheSize();
        int defaultHeight = size.getBitmapPoolSize();
        // The memory cache keeps the calculated size, while the bitmap pool gets 1.2 times its
        // calculated size, truncated to an int. For example, 8,000,000 bytes becomes 9,600,000.
        builder.setMemoryCache(new LruResourceCache(defaultWidth * 1));
        builder.setBitmapPool(new LruBitmapPool((int) (defaultHeight * 1.2)));
        // 1024 * 1024 * 100 = 104,857,600 bytes, stored in the app's internal cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 100));
        builder.setIsActiveResourceRetentionAllowed(true);

        // On the listed devices network connectivity is not monitored
        if (isAffectedDevice()) {
            builder.setConnectivityMonitorFactory(new EmptyLifecycleFactory());
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for modules declared there.
        return false;
    }
}
