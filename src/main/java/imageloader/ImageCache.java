/*
 * Keeps decoded images in two tiers for the loader: drawables in memory, weighed in kilobytes, and
 * compressed files in one folder. The loader reads memory first, then disk, and writes each new
 * bitmap to both through addBitmapToCache. Memory evicts the least recently used entries on its
 * own; the folder shrinks only when flush or close runs, using each file's modified time as its
 * measure of recent use.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import app.ads.RecyclingDrawable;

/**
 * The loaded images: an LruCache in memory and a folder under the app's cache folder on disk. The
 * cache lives in a retained fragment, so it outlasts a configuration change of its activity.
 */
public class ImageCache {
    private static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final File diskCacheDir;
    private final Object diskLock = new Object();

    /** Where and how much the cache keeps. */
    public static class ImageCacheParams {
        final File diskCacheDir;
        int memCacheSizeKb = 5 * 1024;

        public ImageCacheParams(Context context, String dirName) {
            diskCacheDir = new File(context.getCacheDir(), dirName);
        }

        /** The memory cache gets this fraction of the app's maximum memory. */
        public void setMemCacheSizePercent(float percent) {
            // For example, 0.25 with a maximum memory of 268435456 bytes gives 65536 KB.
            memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private ImageCache(ImageCacheParams params) {
        diskCacheDir = params.diskCacheDir;
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                    BitmapDrawable newValue) {
                if (oldValue instanceof RecyclingDrawable) {
                    ((RecyclingDrawable) oldValue).setCached(false);
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Weighs each entry by its bitmap's allocation in kilobytes, with a floor of 1 so
                // that a tiny bitmap still counts; for example, a 400×300 ARGB_8888 bitmap is
                // 480000 bytes, or 468 KB.
                return Math.max(1, value.getBitmap().getAllocationByteCount() / 1024);
            }
        };
    }

    /** The cache kept for params' folder in fragmentManager, made on first use. */
    static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        // The tag depends only on the folder's name, so two params whose folders share a name get
        // the same cache, whatever their memory size.
        String tag = "ImageCache:" + params.diskCacheDir.getName();
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }
        // A retained fragment keeps its field across a configuration change, so a fragment that is
        // found usually already holds its cache, and params is then ignored.
        if (retainFragment.cache == null) {
            retainFragment.cache = new ImageCache(params);
        }
        return retainFragment.cache;
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /** Keeps value in memory and writes its bitmap to the disk folder, unless it came from there. */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (value instanceof RecyclingDrawable) {
            ((RecyclingDrawable) value).setCached(true);
        }
        memoryCache.put(key, value);
        synchronized (diskLock) {
            File file = diskFile(key);
            // An existing file is left as it is, so an entry read from disk is not rewritten, and
            // the bytes stored first remain.
            if (file.exists()) return;
            diskCacheDir.mkdirs();
            Bitmap bitmap = value.getBitmap();
            try (OutputStream out = new FileOutputStream(file)) {
                // Bitmaps with alpha are written as PNG to keep transparency, the rest as JPEG at
                // quality 90; a failed write is dropped, leaving the entry in memory only.
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException ignored) {
            }
        }
    }

    /** The bitmap written for key earlier, or null. */
    public Bitmap getBitmapFromDiskCache(String key) {
        synchronized (diskLock) {
            File file = diskFile(key);
            if (!file.exists()) return null;
            // Touching the file marks it as recently used, which moves it ahead in flush's
            // newest-first order.
            file.setLastModified(System.currentTimeMillis());
            return BitmapFactory.decodeFile(file.getPath());
        }
    }

    /** Empties memory and disk. */
    public void clearCache() {
        memoryCache.evictAll();
        synchronized (diskLock) {
            File[] files = diskCacheDir.listFiles();
            if (files == null) return;
            for (File file : files) file.delete();
        }
    }

    /** Trims the disk folder to its size, dropping the least recently used files first. */
    public void flush() {
        synchronized (diskLock) {
            File[] files = diskCacheDir.listFiles();
            if (files == null) return;
            // Sorting newest first makes the running total count recent files first, so only the
            // oldest spill past the limit; deleted files still count, so every file older than the
            // first deleted one goes too. For example, files of 6, 3 and 2 MiB give totals of 6, 9
            // and 11, so the 2 MiB file is deleted.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            long total = 0;
            for (File file : files) {
                total += file.length();
                if (total > DISK_CACHE_SIZE) file.delete();
            }
        }
    }

    /** Called when a loader stops using the cache: flushes the disk folder. */
    public void close() {
        flush();
    }

    private File diskFile(String key) {
        // The name is the key's hashCode in hex, an underscore, and the key's length; for example,
        // "abc" becomes 17862_3.
        return new File(diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    /** Holds the cache across configuration changes. */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
