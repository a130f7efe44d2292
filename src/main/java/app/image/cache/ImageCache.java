/*
 * Downloads images over HTTP, stores their bytes in an app-private directory and hands bitmaps to
 * listeners. loadImage serves a URL whose cached file still decodes through loadFromDisk and
 * DiskLoadTask. Otherwise it joins a pending request for the same URL, or starts one after
 * registering a listener set in imageListeners. A response is either decoded with sampling,
 * re-encoded by compressBitmap and written by saveToDisk, or written as is; memoryCache then maps
 * the URL to the file path. deliverBitmap and notifyError post to the main handler, call each
 * waiting listener and drop the URL's pending entry.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;

import http.Callback;
import http.HttpClient;
import http.HttpRequest2;
import http.HttpResponse;
import http.HttpCall;

import app.device.util.MainHandler;
import app.device.util.HashUtils;
import app.device.util.LogUtils;

import app.util.singleton.Singleton;
import app.util.task.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片缓存类
 */
public class ImageCache extends Singleton {
    /**
     * One client instance sends every image download.
     */
    public HttpClient okHttpClient = new HttpClient();

    /**
     * Maps a URL to the absolute path of its cached file, not to a bitmap; with LruCache's default
     * size of one per entry it holds up to 500 URLs.
     */
    public LruCache<String, String> memoryCache = new LruCache<>(500);
    /**
     * URL to the listeners waiting on its download; a key being present means a request is
     * pending, and the entry is removed once it is answered.
     */
    public ConcurrentHashMap<String, Set<ImageLoadListener>> imageListeners = new ConcurrentHashMap<>();

    @Deprecated
    public ImageCache() {
        new LruCache<>(500);
    }

    /**
     * 图片加载回调接口
     */
    public interface ImageLoadListener {
        void onBitmapLoaded(String key, Bitmap bitmap);

        void onError(String key, String msg);
    }

    /**
     * Casts what Singleton.getInstance returns for ImageCache.class.
     */
    public static ImageCache sharedInstance() {
        return (ImageCache) getInstance(ImageCache.class);
    }


    /**
     * 注意：ImageCache对于请求同一URL，只请求一次，所有请求该图片的监听者都会被回调
     *
     * @param context
     * @param url     图片URL
     * @param listener
     */
    public void loadImage(Context context, String url, ImageLoadListener listener) {

        // 1. 优先从内存缓存获取 快
        if (isCached(url)) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 197), HexDecryptUtils.decrypt(new byte[]{}, 57) + url);
            // isCached has already decoded the whole file once, and DiskLoadTask decodes it again
            // on its worker thread.
            loadFromDisk(url, listener);
            return;
        }

        // 2. 检查是否有相同URL的请求，有的话将listener加入listeners中
        if (imageListeners.containsKey(url)) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 198), Base64DecryptUtils.decrypt(new byte[]{}, 3) + url);
            // A request for this URL is running, so the listener is added to the set that
            // deliverBitmap or notifyError will read, and no second download starts.
            Set<ImageLoadListener> listeners = imageListeners.get(url);
            if (listeners == null) {
                listeners = new HashSet<>();
            }
            listeners.add(listener);
            return;
        }

        // 3. 内存缓存没有，从网络获取
        String newUrl = url;
        try {
            // The part after the last occurrence of the separator is encoded when needsUrlEncoding
            // finds a match. Without the separator, lastIndexOf gives -1, index becomes 0 and
            // newUrl stays equal to url. Only the HTTP request uses newUrl; imageListeners,
            // memoryCache and Glide use the original url.
            int index = newUrl.lastIndexOf(HexDecryptUtils.decrypt(new byte[]{}, 78)) + 1;
            if (index > 0) {
                String file = newUrl.substring(index);
                if (needsUrlEncoding(file)) {
                    file = URLEncoder.encode(file, HexDecryptUtils.decrypt(new byte[]{}, 101));
                }
                newUrl = newUrl.substring(0, index) + file;
            }
            HttpRequest2.HttpRequestBuilder builder = new HttpRequest2.HttpRequestBuilder();
            builder.get();
            builder.url(newUrl);
            final HttpRequest2 request = builder.build();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 24), HexDecryptUtils.decrypt(new byte[]{}, 189) + url);
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 116), Base64DecryptUtils.decrypt(new byte[]{}, 104) + newUrl);
            // The set is registered before enqueue so that a fast response finds it, because
            // deliverBitmap and notifyError do nothing for a URL with no entry.
            Set<ImageLoadListener> listeners = new HashSet<>();
            listeners.add(listener);
            imageListeners.put(url, listeners);

            // The request runs asynchronously, and both callbacks report only through notifyError
            // and deliverBitmap, which post to the main handler.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(HttpCall call, IOException e) {
                    notifyError(url, Base64DecryptUtils.decrypt(new byte[]{}, 150) + e.getMessage());
                }

                @Override
                public void onResponse(HttpCall responseBody, HttpResponse response) {
                    try {
                        // The whole body is held in memory and reused for the bounds decode, the
                        // full decode and any disk write.
                        byte[] data = response.body().bytes();

                        // 81920 bytes is also the size limit that compressBitmap's JPEG loop and
                        // PNG check use.
                        int newSize = 81920; // 80KB 阈值
                        // 原始尺寸检查
                        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                        // inJustDecodeBounds fills outWidth and outHeight without allocating
                        // pixels; the same Options object is reused for the real decode once the
                        // flag is cleared.
                        boundsOptions.inJustDecodeBounds = true;
                        final ByteArrayInputStream stream = new ByteArrayInputStream(data);
                        BitmapFactory.decodeStream(stream, null, boundsOptions);
                        stream.close();
                        int targetSize;
                        // Without sampling, targetSize is the body length in 80 KB units minus
                        // one: 204800 bytes gives 204800 / 81920 - 1 = 1, and anything under 81920
                        // bytes gives -1.
                        targetSize = data.length / newSize - 1;
                        // With no minimum side and a 262144-pixel budget, a 2000x1500 image gives
                        // ceil(sqrt(3000000 / 262144)) = 4, already a power of two, so maxSide is
                        // 4; a 400x300 image gives 1.
                        int maxSide = calculateInSampleSize(boundsOptions, -1, 256 * 1024);
                        boundsOptions.inSampleSize = maxSide;
                        if (maxSide > 1) {
                            int samplingSize = maxSide * maxSide;
                            // Sampling by maxSide divides the pixel count by maxSide squared, so
                            // the estimate is recomputed: 204800 bytes at maxSide 4 gives 204800 /
                            // 16 / 81920 - 1 = -1.
                            targetSize = data.length / samplingSize / newSize - 1;
                        }

                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 251) + formatBytes(data.length));
                        if (targetSize > 1) {
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 173), Base64DecryptUtils.decrypt(new byte[]{}, 163) + boundsOptions.inSampleSize);
                        }
                        boundsOptions.inJustDecodeBounds = false;
                        // maxSide is at least 1, and when it is 1, targetSize >= 0 exactly when
                        // the body is at least 81920 bytes. Only bodies under 80 KB that need no
                        // sampling take the raw branch; every other response is decoded with
                        // inSampleSize and re-encoded.
                        if (maxSide >= 2 || targetSize >= 0) {
                            // 解码图片(含采样)，压缩后写入磁盘缓存
                            final ByteArrayInputStream imageStream = new ByteArrayInputStream(data);
                            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, boundsOptions);
                            imageStream.close();
                            if (bitmap != null) {
                                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 95), HexDecryptUtils.decrypt(new byte[]{}, 48));
                                // The bitmap is re-encoded at starting quality 90 and saved under
                                // the original url; the return value is not used, so listeners get
                                // the sampled bitmap decoded just above.
                                compressBitmap(context, 90, url, bitmap);
                                if (bitmap != null) {
                                    // deliverBitmap recycles this bitmap on the main thread after
                                    // copying it for each listener.
                                    deliverBitmap(url, bitmap);
                                    return;
                                }
                            }
                        } else {
                            // Raw branch: the downloaded bytes are saved unchanged, and a
                            // successful write maps url to the file in memoryCache.
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 65), HexDecryptUtils.decrypt(new byte[]{}, 171));
                            // 磁盘缓存
                            saveToDisk(context, url, data);
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 93), HexDecryptUtils.decrypt(new byte[]{}, 214) + memoryCache.get(url));
                            File diskFile = new File(memoryCache.get(url));
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 180), diskFile.exists() + Base64DecryptUtils.decrypt(new byte[]{}, 3) + memoryCache.get(url) + Base64DecryptUtils.decrypt(new byte[]{}, 99) + diskFile.getTotalSpace());
                            if (BitmapFactory.decodeFile(memoryCache.get(url)) == null) {
                                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 102), HexDecryptUtils.decrypt(new byte[]{}, 73));
                                decodeBitmap(data);
                            }
                            final ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
                            // Delivery decodes the in-memory bytes at full size, whatever the file
                            // check above returned.
                            Bitmap bitmap = BitmapFactory.decodeStream(dataStream);
                            dataStream.close();
                            if (bitmap != null) {
                                deliverBitmap(url, bitmap);
                                return;
                            }
                            // Last fallback: Glide loads the original url itself as a bitmap.
                            Future<Bitmap> future = Glide.with(context)
                                    .asBitmap()
                                    .load(url)
                                    .submit();
                            Bitmap resource = null;
                            try {
                                // get() blocks this response callback until Glide finishes or
                                // fails; an exception leaves resource null and falls through to
                                // the error below.
                                resource = future.get();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (resource != null) {
                                deliverBitmap(url, resource);
                                return;
                            }
                        }
                        // Reached when neither branch produced a bitmap; notifyError answers every
                        // listener waiting on url.
                        notifyError(url, Base64DecryptUtils.decrypt(new byte[]{}, 19));

                    } catch (Throwable e) {
                        // Any Throwable while reading or decoding the body, out-of-memory errors
                        // included, ends the request with an error for all waiters.
                        e.printStackTrace();
                        notifyError(url, HexDecryptUtils.decrypt(new byte[]{}, 39) + e.getMessage());
                    }
                }
            });

        } catch (Throwable e) {
            // Covers failures before or during enqueue, such as from URLEncoder or the request
            // builder.
            notifyError(url, Base64DecryptUtils.decrypt(new byte[]{}, 102) + e.getMessage());
        }

    }

    /**
     * Both the path lookup and a full decode of the file must succeed; the decoded bitmap is
     * discarded, so a hit decodes the file here and again in DiskLoadTask.
     */
    public final boolean isCached(String url) {
        return memoryCache.get(url) != null && BitmapFactory.decodeFile(memoryCache.get(url)) != null;
    }

    /**
     * Disk hits bypass imageListeners: the listener goes straight into a DiskLoadTask submitted
     * through executeCached, and an unmapped key fails at once on the caller's thread.
     */
    public final void loadFromDisk(final String key, final ImageLoadListener listener) {
        if (memoryCache != null && memoryCache.get(key) != null) {
            TaskExecutor.getInstance().executeCached(new DiskLoadTask(this, key, listener));
        } else {
            listener.onError(key, HexDecryptUtils.decrypt(new byte[]{}, 141));
        }
    }

    /**
     * 清理旧数据
     *
     * @param cacheDir
     */
    public final void prepareDirectory(File cacheDir) {
        // saveToDisk calls this before every write. A missing directory is created. An existing
        // one is emptied only while memoryCache has no entries, as for the first save in a new
        // ImageCache, when no entry points at those files. Only direct children are deleted.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else {
            if (memoryCache.size() == 0) { // 内存缓存为空时，目录中的文件都已不在缓存中，清理掉
                File[] files = cacheDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Full-size decode at inSampleSize 1 with the default config; BitmapFactory gives null when
     * the bytes are not a decodable image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        final ByteArrayInputStream stream = new ByteArrayInputStream(data);
        SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(BitmapFactory.decodeStream(stream, null, options));
        Bitmap bitmap = bitmapSoftReference.get();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final void saveToDisk(Context context, String key, byte[] data) {
        // getDir creates or opens a private directory under the app's data folder, with a fixed
        // name.
        File cacheDir = context.getDir(HexDecryptUtils.decrypt(new byte[]{}, 132), Context.MODE_PRIVATE);
        prepareDirectory(cacheDir);

        try {
            String encodeKey = HashUtils.digestHexSafe(key);
            File imageCacheFile = new File(cacheDir.getAbsolutePath(), encodeKey);

            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 112) + imageCacheFile.getAbsolutePath());
            // FileOutputStream truncates an existing file of the same name, so a repeat save for
            // the same key replaces the old bytes.
            FileOutputStream fos = new FileOutputStream(imageCacheFile);
            fos.write(data);
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 250), Base64DecryptUtils.decrypt(new byte[]{}, 165) + formatFileSize(imageCacheFile.length()));
            fos.flush();
            fos.close();

            // The path is recorded only after write, flush and close succeed; on IOException any
            // older mapping stays and the error is only logged.
            memoryCache.put(key, imageCacheFile.getAbsolutePath()); // 数据缓存
        } catch (IOException e) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 215), HexDecryptUtils.decrypt(new byte[]{}, 188) + e.getMessage());
        }
    }

    /**
     * 压缩图片并写入磁盘缓存
     *
     * @param context
     * @param targetSize 压缩质量
     * @param key
     * @param bitmap
     * @return 原图，PNG过大时为重新采样解码后的图片
     */
    public final Bitmap compressBitmap(Context context, int targetSize, String key, Bitmap bitmap) {
        // Starts as the input bitmap; only the PNG resample path replaces it.
        Bitmap resultBitmap = bitmap;
        try {
            ByteArrayOutputStream compressStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat;
            boolean hasAlpha = bitmap.hasAlpha();
            int newTargetSize = targetSize;
            if (!hasAlpha) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 142), HexDecryptUtils.decrypt(new byte[]{}, 43));
                compressFormat = Bitmap.CompressFormat.JPEG;
                // The stream starts empty, so the == 90 clause forces the first pass when the
                // starting quality is 90. Later passes run while the output is over 81920 bytes
                // and the quality is above 5, at 85, 80 and so on; the lowest quality tried is 10.
                while (compressStream.toByteArray().length > 81920 && newTargetSize > 5 || newTargetSize == 90) { // 增加最低压缩限制
                    compressStream.reset();
                    bitmap.compress(compressFormat, newTargetSize, compressStream);
                    newTargetSize -= 5;
                }
            } else {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 240), HexDecryptUtils.decrypt(new byte[]{}, 61));
                compressFormat = Bitmap.CompressFormat.PNG;
                bitmap.compress(compressFormat, newTargetSize, compressStream); // 压缩不生效，原因是PNG格式的图片是无损压缩的，所以各个Quality值的压缩图片大小都一样。
                // PNG output over 80 KB is shrunk by pixels instead. Bounds are read back from the
                // encoded bytes and a sample size is chosen for a 65536-pixel budget. The image is
                // then decoded smaller and encoded again, and that smaller bitmap is what the
                // method returns.
                if (compressStream.toByteArray().length > 81920) {
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 69), HexDecryptUtils.decrypt(new byte[]{}, 155) + formatFileSize(compressStream.toByteArray().length));
                    final BitmapFactory.Options boundsopts = new BitmapFactory.Options();
                    boundsopts.inJustDecodeBounds = true;
                    final ByteArrayInputStream bs = new ByteArrayInputStream(compressStream.toByteArray());
                    BitmapFactory.decodeStream(bs, null, boundsopts);
                    // Example: 800x600 gives ceil(sqrt(480000 / 65536)) = 3, which rounds up to 4,
                    // so the decode is 200x150.
                    boundsopts.inSampleSize = calculateInSampleSize(boundsopts, -1, 256 * 256);
                    boundsopts.inJustDecodeBounds = false;
                    boundsopts.inPreferredConfig = Bitmap.Config.RGB_565; // PNG转RGB_565以降低内存占用和解码时间
                    resultBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(compressStream.toByteArray()), null, boundsopts);
                    compressStream.reset();
                    resultBitmap.compress(compressFormat, newTargetSize, compressStream);
                }
            }
            // Both formats end here: whatever compressStream holds last is saved under key, which
            // also updates memoryCache.
            saveToDisk(context, key, compressStream.toByteArray());
            compressStream.close();
            return resultBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Rounds computeSampleRatio's result up to a power of two when it is at most 8 (3 becomes 4, 5
     * becomes 8) and to a multiple of 8 above that (10 becomes 16); the result is never below 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleRatio(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Expects a bounds-only decode in options, and -1 turns off either limit. lowerBound is the
     * smallest ratio that keeps w*h/ratio² within maxNumOfPixels. upperBound is the largest ratio
     * that keeps both sides at least minSideLength, or 128 with no side limit. The pixel bound
     * wins when the side bound is lower or when no side limit is given.
     */
    public static int computeSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1)
                ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // Return lowerBound when upperBound is smaller.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // Return 1 if both minSideLength and maxNumOfPixels are -1.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }

        // Otherwise, choose either lowerBound or upperBound.
        return (minSideLength == -1) ? lowerBound : upperBound;
    }

    /**
     * Chooses a unit by binary thresholds (1024, 1024², 1024³), divides, then formats with a fixed
     * DecimalFormat pattern and a unit suffix; for example, 1536 becomes df.format(1.5) plus the
     * second suffix. Zero returns a fixed string.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat(Base64DecryptUtils.decrypt(new byte[]{}, 112));
        String fileSizeString;
        if (size == 0) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 228);
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + HexDecryptUtils.decrypt(new byte[]{}, 171);
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + Base64DecryptUtils.decrypt(new byte[]{}, 3);
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + HexDecryptUtils.decrypt(new byte[]{}, 40);
        } else {
            fileSizeString = df.format((double) size / 1073741824) + HexDecryptUtils.decrypt(new byte[]{}, 90);
        }
        return fileSizeString;
    }

    public static String formatBytes(long bytes) {
        return formatFileSize(bytes);
    }

    // 检查URL是否需要编码
    public boolean needsUrlEncoding(String url) {
        // The pattern is compiled on every call, and find() returns true when any part of the
        // input matches, not only the whole string.
        String regex = HexDecryptUtils.decrypt(new byte[]{}, 87);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Posts only if the key has a pending entry at call time. On the main thread the set is read
     * again, each listener gets onError, then the set is cleared and the entry removed, so a later
     * call for the same key does nothing.
     */
    public final void notifyError(String key, String msg) {
        if (imageListeners.containsKey(key)) {
            MainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<ImageLoadListener> listeners = imageListeners.get(key);
                    if (listeners != null && listeners.size() > 0) {
                        for (ImageLoadListener listener : listeners) {
                            listener.onError(key, msg);
                        }
                        listeners.clear();
                    }
                    removePending(key);
                }
            });
        }
    }

    /**
     * Same flow as notifyError, but for success. A null copy, or an exception while copying or
     * calling a listener, becomes onError for that listener only, and the loop goes on to the
     * next.
     */
    public final void deliverBitmap(String key, Bitmap bitmap) {
        if (imageListeners.containsKey(key)) {
            MainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Set<ImageLoadListener> listeners = imageListeners.get(key);
                    if (listeners != null && listeners.size() > 0) {
                        for (ImageLoadListener listener : listeners) {
                            try {
                                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); // bitmap复制一份，不影响缓存中的bitmap
                                if (newBitmap != null) {
                                    listener.onBitmapLoaded(key, newBitmap);
                                } else {
                                    listener.onError(key, Base64DecryptUtils.decrypt(new byte[]{}, 185));
                                }
                            } catch (Exception e) {
                                listener.onError(key, HexDecryptUtils.decrypt(new byte[]{}, 37));
                            }
                        }
                        listeners.clear();

                        // The source is recycled only after every copy exists and only if some
                        // listener was waiting, so a caller must not use the bitmap after passing
                        // it here.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle(); // 释放本地缓存
                        }
                    }
                    removePending(key);
                }
            });
        }
    }

    /**
     * Removing the entry lets the next loadImage for this URL start a fresh request or read the
     * disk cache.
     */
    public final void removePending(String key) {
        imageListeners.remove(key);
    }
}
