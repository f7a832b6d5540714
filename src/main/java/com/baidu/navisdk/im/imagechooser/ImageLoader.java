/*
 * Loads image previews in the background and hands them back as encoded bytes, keeping a
 * byte-bounded in-memory cache keyed by file path. A caller asks through loadImage. On a cache
 * miss the request goes into a pending list, and dispatchTasks hands some of those requests to a
 * four-thread pool. Each worker either reads a given file directly or builds a downsampled,
 * rotated PNG thumbnail, which it also writes to disk. The worker caches the bytes and posts them
 * to a per-request LoadHandler. That handler removes the finished request, dispatches the next
 * ones and then calls the caller's callback. The pending list is the lock for the three
 * bookkeeping collections.
 */
package com.baidu.navisdk.im.imagechooser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.collection.LruCache;

import com.baidu.android.imsdk.utils.LogUtils;
import com.baidu.navisdk.im.util.image.ImageStorage;
import com.baidu.navisdk.im.util.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步加载并显示图像
 */
public class ImageLoader {
    /**
     * Shared instance built lazily by getInstance; release() sets it back to null, so the next
     * getInstance call builds a new loader with a new pool and cache.
     */
    private static ImageLoader instance = null;
    private Context context = null;
    /**
     * Holds encoded image bytes rather than Bitmaps, keyed by the request path. Capacity is
     * counted in bytes through sizeOf. release() sets it to null.
     */
    private LruCache<String, byte[]> memoryCache = null;

    public static String TAG = "h";
    /**
     * Built in submitTask on the thread that dispatches, so handleMessage runs on that thread's
     * looper. Both references are weak. If the request has been collected, nothing is delivered.
     * If only the loader has been collected, the callback still runs but the queue is not
     * advanced.
     */
    private static class LoadHandler extends Handler {
        private final WeakReference<ImageLoader> imageLoaderRef;
        private final WeakReference<LoadRequest> requestRef;

        public LoadHandler(ImageLoader loader, LoadRequest request) {
            imageLoaderRef = new WeakReference<>(loader);
            requestRef = new WeakReference<>(request);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadRequest request = requestRef.get();
            if (request != null) {
                ImageLoader loader = imageLoaderRef.get();
                if (loader != null) {
                    // The request is removed and the next batch dispatched before the callback
                    // runs, so slow callback code does not hold up the queue.
                    loader.removeTask(request);
                }
                request.getCallback().onImageLoaded((byte[]) msg.obj, request.getPath());
            }
        }
    };

    /**
     * Four fixed threads with an unbounded queue; dispatchTasks compares the active count with the
     * core size of 4 to decide how many requests to hand over.
     */
    public ThreadPoolExecutor threadPool = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

    /**
     * Ordered list of requests not yet completed, newest at the end. Its monitor also guards
     * queuedKeys and loadingKeys.
     */
    private ArrayList<LoadRequest> pendingTasks = new ArrayList<LoadRequest>();
    /**
     * Paths currently in pendingTasks, used as a set (the values are placeholders), so the same
     * path is never queued twice.
     */
    private HashMap<String, String> queuedKeys = new HashMap<>();
    /**
     * Paths already handed to the pool. submitTask adds a path here and the worker removes it
     * after caching, so a request picked again while it is still running is not executed twice.
     */
    HashMap<String, String> loadingKeys = new HashMap<>();

    /**
     * Becomes true on the first dispatch and returns to false only when removeTask finds the list
     * empty. While it is true, enqueueTask does not dispatch; each completion triggers the next
     * dispatch instead.
     */
    private boolean dispatching = false;

    public static interface ImageCallback {
        /**
         * 图片加载完成回调
         * 
         * @param data 图片数据
         * @param key 请求加载图像的key 路径
         */
        public void onImageLoaded(byte[] data, String key);
    }

    /**
     * 
     * @param context
     *            应用上下文
     */
    private ImageLoader(Context context) {
        this.context = context;
        // freeMemory is in bytes, so this is half the free heap in KB, clamped to 5–10 MB and then
        // converted to bytes. Example: 16 MB free gives 16384 KB, halved to 8192 KB, which falls
        // between the limits and becomes 8192*1024 bytes.
        int memoryCacheSize = (int) (Runtime.getRuntime().freeMemory() / 1024);
        memoryCacheSize = memoryCacheSize / 2;
        if (memoryCacheSize <= 5 * 1024) {
            memoryCacheSize = 5 * 1024 * 1024;
        } else if (memoryCacheSize >= 10 * 1024) {
            memoryCacheSize = 10 * 1024 * 1024;
        } else {
            memoryCacheSize = memoryCacheSize * 1024;
        }
        LogUtils.d(TAG, "alloc memory cache " + memoryCacheSize);
        // sizeOf returns the array length, so the cache is trimmed by total bytes, not by entry
        // count.
        memoryCache = new LruCache<String, byte[]>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    /**
     * 单例模式获取ImageLoader
     * 
     * @param context
     *            应用上下文
     * @return ImageLoader
     */
    public static ImageLoader getInstance(Context context) {
        // Double-checked creation. Only the context from the first successful call is kept;
        // contexts passed later are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 异步加载并显示图像
     * 
     * @param item
     *            图像data
     * @param imageViewSize
     *            期望显示图像大小
     * @param callback
     *            显示图像callback
     * @return Bitmap 返回图像，如果缓存中没有则返回null，再从callback中读取
     */
    @SuppressLint("HandlerLeak")
    public Bitmap loadImage(Album.ImageItem item, Point imageViewSize, ImageCallback callback) {
        // Returns a freshly decoded Bitmap on a hit. On a miss it returns null and the result
        // arrives through the callback. If cached bytes fail to decode, null is returned without
        // queueing, and the caller gets neither a bitmap nor a callback.
        Bitmap bitmap = getCachedBitmap(item.path);
        if(bitmap == null){
            enqueueTask(new LoadRequest(item, imageViewSize, callback));
        }
        return bitmap;
    }

    private void removeTask(LoadRequest request) {
        // Requests with an empty path are never queued by enqueueTask, so there is nothing to
        // remove for them.
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.remove(request);
            queuedKeys.remove(request.getPath());
            // This keeps the dispatch chain going: each completion starts the next batch until the
            // list is empty.
            if (pendingTasks.size() > 0) {
                dispatchTasks();
            } else {
                dispatching = false;
            }
        }
    }

    /**
     * Drops queued work but leaves running workers alone. Their callbacks still arrive if the
     * request objects are still reachable.
     */
    public void clearPending() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
            queuedKeys.clear();
            loadingKeys.clear();
        }
    }

    /**
     * Stops the pool from taking new work and drops the singleton, the queues and the cache. Later
     * putCache calls become no-ops because they check for a null cache.
     */
    public void release() {
        synchronized (ImageLoader.class) {
            threadPool.shutdown();
            instance = null;

            synchronized (pendingTasks) {
                pendingTasks.clear();
                queuedKeys.clear();
                loadingKeys.clear();

                if (memoryCache != null) {
                    if (memoryCache.size() > 0) {
                        memoryCache.evictAll();
                    }
                    memoryCache = null;
                }
            }
        }
    }

    private void submitTask(final LoadRequest request){
        // The same path can be picked by several dispatches while its worker is still running;
        // this guard turns the repeats into no-ops.
        if (loadingKeys.containsKey(request.getPath())) {
            return;
        }
        try{
            loadingKeys.put(request.getPath(), "0");
        }catch (Exception e){
            e.printStackTrace();
        }
         // The handler is bound to the current thread's looper, which is the thread that called
         // enqueueTask or removeTask.
         final LoadHandler handler = new LoadHandler(this, request);
         this.threadPool.execute(new Runnable() {
         @Override
         public void run() {
                byte[]bytes;
                // 指定了路径时不再计算缩略图而是直接读取该文件
                if(!request.getSpecifiedPath().isEmpty()){
                    bytes = readFileBytes(request.getSpecifiedPath());
                } else {
                    Point p = request.getViewSize();
                    // With no usable target size, the whole screen size is used as the thumbnail
                    // bound.
                    if(p == null || p.x ==0 || p.y == 0){
                        p = getScreenSize(context);
                    }
                    bytes = createThumbnail(request.getPath(), p.x, p.y, false);
                }
             // putCache skips null, so a missing or undecodable file is not cached. The null is
             // still delivered to the callback.
             putCache(request.getPath(), bytes);
             // The loading mark is cleared under the shared lock before the message is posted, so
             // a later dispatch may submit this path again.
             synchronized (pendingTasks) {
                 if (loadingKeys.containsKey(request.getPath())) {
                     loadingKeys.remove(request.getPath());
                 }
             }

             Message message = handler.obtainMessage();
             message.obj = bytes;
             handler.sendMessage(message);
         }
         });
    }

    /**
     * Returns null only when the file cannot be opened; read errors yield the bytes read so far.
     */
    private byte[] readFileBytes(String path){
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "readBitmapFromFile can not read file " + path
                    + " exception:" + e.getMessage());
        }

        if (inputStream == null) {
            return null;
        }
        byte[] buffer = readStreamBytes(inputStream);
        return buffer;
    }

    private static Point getScreenSize(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point point = new Point();
        point.x = dm.widthPixels;
        point.y = dm.heightPixels;
        return point;
    }

    /**
     * Hands up to the number of idle threads to the pool. If all four threads are busy it returns
     * at once, leaving dispatching true so the next completion retries.
     */
    private void dispatchTasks() {
        dispatching = true;

        if (threadPool.getActiveCount() >= threadPool.getCorePoolSize()) {
            return;
        }
        // 空闲线程数量
        int freeThreadCount = threadPool.getCorePoolSize() - threadPool.getActiveCount();
        synchronized (pendingTasks) {
            int size = pendingTasks.size();
            // Fewer requests than idle threads: every pending request is submitted, and entries
            // already loading are skipped by submitTask.
            if (size < freeThreadCount) {
                for (LoadRequest request : pendingTasks) {
                    submitTask(request);
                }
            } else {
                // 只从最近加入的24个任务中开始提交
                int startIndex = size - 24;
                if (startIndex < 0) {
                    startIndex = 0;
                }

                for (int i = startIndex; i < startIndex + freeThreadCount; i++) {
                    LoadRequest request = pendingTasks.get(i);
                    submitTask(request);
                }
            }
        }
    }

    /**
     * Duplicate detection is by path through queuedKeys. A repeated request does not add a second
     * entry.
     */
    private void enqueueTask(LoadRequest request) {
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }

        synchronized (pendingTasks) {
            if (queuedKeys.containsKey(request.getPath())) {
                // 已排队，离队尾较远时移到队尾
                int index = pendingTasks.indexOf(request);
                // Example: with 50 pending and the request at index 10, 40 > 20, so it moves to
                // the end and falls inside the newest 24 that dispatchTasks draws from.
                if (pendingTasks.size() - index > 20) {
                    pendingTasks.remove(request);
                    pendingTasks.add(request);
                }
            } else {
                queuedKeys.put(request.getPath(), "0");
                pendingTasks.add(request);
            }
        }

        // Dispatch is started only when no dispatch chain is running; otherwise the new request
        // waits for the next completion.
        if (!dispatching) {
            dispatchTasks();
        }
    }

    /**
     * The first non-null value stored for a path wins; later results for the same path are
     * dropped.
     */
    private void putCache(String filePath, byte[] bitmap) {
        if (memoryCache == null) {
            return;
        }
        synchronized (memoryCache) {
            if (memoryCache.get(filePath) == null && bitmap != null) {
                memoryCache.put(filePath, bitmap);
            }
        }
    }

    /**
     * Each hit decodes a new Bitmap from the cached bytes; the cache itself never holds Bitmaps.
     */
    private Bitmap getCachedBitmap(String filePath) {
        byte[] bytes;
        Bitmap bitmap = null;

        synchronized (memoryCache) {
            bytes = memoryCache.get(filePath);
            if (bytes != null) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    LogUtils.e(TAG, "decodeByteArray fail " + filePath + " exception:" + e.getMessage());
                }
                // 重新放入，使容量不足时先取出最久没有使用的
                memoryCache.remove(filePath);
                memoryCache.put(filePath, bytes);
                return bitmap;
            }
            return null;
        }
    }

    /**
     * 创建缩略图，并压缩图片和保存图片到disk cache
     * 
     * @param filePath
     *            文件路径
     * @param maxWidth
     *            缩略图最大宽度
     * @param maxHeight
     *            缩略图最大高度
     * @param breakLoop
     *            为false时进一步加大采样率
     * @return byte[] 缩略图数据
     */
    private byte[] createThumbnail(String filePath, int maxWidth, int maxHeight, boolean breakLoop) {
        // Returns null when the file does not exist, when decoding throws, or when the path yields
        // no file name.
        byte[] compressBitmapBytes = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // 只对bitmap解码宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        // 计算inSampleSize
        options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
        int quality = 2;
        if (file.length() > 10485760L) {
            quality = 4;
        }
        if (!breakLoop) {
            // The only call passes false, so the sample size is always raised here. Example: a
            // computed size of 2 on a file of 10485760 bytes or less becomes 2 + 1 + 2 = 5. A
            // larger file uses 4, giving 7.
            options.inSampleSize += (options.inSampleSize / 2) + quality;
        }
        // RGB_565 uses 2 bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        try {
            // 解析bitmap
            Bitmap bitmap;
            FileInputStream fileStream = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeStream(fileStream, null, options);
            } finally {
                fileStream.close();
            }
            // 按图片方向旋转
            int digree = ImageUtils.getRotateDegree(filePath);
            Bitmap revitionBitmap = bitmap;
            if (digree != 0) {
                revitionBitmap = ImageUtils.rotateBitmap(digree, bitmap);
            }
            compressBitmapBytes = ImageLoader.compressToBytes(revitionBitmap);
            // The thumbnail is named after the last path segment, cut at its first dot. For
            // example, ".../DCIM/a.b.jpg" is written as "a" inside the thumbnail directory.
            String tPath = ImageStorage.getThumbnailDir().getAbsolutePath();
            String[] fileStrings = filePath.split("/");
            if (fileStrings != null && fileStrings.length > 0) {
                String filename = fileStrings[fileStrings.length - 1];
                String fileWithoutSuffix[] = filename.split("\\.");
                if(fileWithoutSuffix != null && fileWithoutSuffix.length > 0){
                    filename = fileWithoutSuffix[0];
                    // 缩略图目录下去掉后缀的文件名
                    tPath = tPath + File.separator + filename ;
                    ImageUtils.writeToFile(compressBitmapBytes, new File(tPath));
                    // Records where the thumbnail for the source path was written, after the file
                    // write succeeds.
                    DiskCacheManager.getInstance().putThumbnailPath(filePath, tPath);
                    bitmap.recycle();
                    return compressBitmapBytes;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "decodeThumbBitmapForFile " + filePath + " exception:" + e.getMessage());
            return null;
        }

        return null;
    }

    /**
     * Example: a 4000x3000 image with a 1080x1920 bound gives height ratio round(1.5625)=2 and
     * width ratio round(3.70)=4. The smaller, 2, is taken; 12,000,000/4 = 3,000,000 is not above
     * 1080*1920*2 = 4,147,200, so 2 is returned.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // 原图大小
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > maxHeight || width > maxWidth) {
            // 计算宽高实际缩放比例
            final int heightRatio = Math.round((float) height / (float) maxHeight);
            final int widthRatio = Math.round((float) width / (float) maxWidth);

            // 选择宽高缩放比例中最小的作为InSampleSize的值。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            float totalPixels = width * height;
            final int maxTotalPixels = maxWidth * maxHeight * 2;
            // The sample size grows until the sampled pixel count is at most twice the bound's
            // area.
            while ((totalPixels / (inSampleSize * inSampleSize)) > maxTotalPixels) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * 单个图片加载callback
     * 
     * @param itemView
     *            显示图片的条目
     * @param caller
     *            调用方
     * @param defaultRes
     *            默认图片资源
     * @param loadingRes
     *            未取得图片时显示的资源
     * @return 单个图片加载callback
     */
    public static ImageCallback createCallback(final ImageAdapter.ImageItemView itemView, final Object caller,
            final int defaultRes, final int loadingRes) {
        // The callback only updates the item if its image view's tag still equals the path, so a
        // recycled row does not show another row's image.
        return new ImageCallback() {

            @Override
            public void onImageLoaded(byte[] data, String filePath) {
                if (itemView.imageView == null || !("" + filePath).equals(itemView.imageView.getTag())) {
                    return;
                }
                Bitmap bitmap = null;
                // Null data or a view that is not visible shows loadingRes instead. If decoding
                // throws, a null bitmap is set.
                if (data != null && itemView.imageView.getVisibility() == View.VISIBLE) {
                    try {
                        bitmap = decodeBitmap(data);
                    } catch (Exception e) {
                        LogUtils.e(TAG, e.getMessage());
                    }

                    itemView.imageView.setImageBitmap(bitmap);
                    itemView.bitmap = bitmap;
                    itemView.path = filePath;
                } else {
                    itemView.imageView.setImageResource(loadingRes);
                }
            }
        };
    }

    /**
     * An empty array returns null without calling the decoder.
     */
    public static Bitmap decodeBitmap(byte[] bitmapData) {
        if (bitmapData.length != 0) {
            return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
        }
        return null;
    }

    /**
     * Read the contents of inputStream into a byte[] and return
     * 
     * @param inputStream
     *            the Stream to read
     * @return the byte array read from the Stream
     */
    public static final byte[] readStreamBytes(InputStream inputStream) {
        // Reads in 100-byte chunks until read returns 0 or -1. The stream is closed whether or not
        // an IOException occurs, and any bytes already collected are returned.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = 0;
        try {
            while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                stream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        } finally {
            try {
                inputStream.close();
                stream.close();
            } catch (Exception e) {
                LogUtils.e(TAG, "excepation" + e.getMessage());
            }

        }
        return stream.toByteArray();
    }

    /**
     * Encodes as PNG, which is lossless, so the quality of 100 does not reduce size. Returns null
     * if compression throws.
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream;
        byte[] compressBitmapBytes = null;
        try {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            compressBitmapBytes = stream.toByteArray();
            stream.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "excepation" + e.getMessage());
        }

        return compressBitmapBytes;
    }
};
