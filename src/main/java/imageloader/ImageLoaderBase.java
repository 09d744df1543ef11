/*
 * Loads images into views. loadImageWithListener checks the memory cache first; otherwise it puts
 * a placeholder drawable on the view that points to a new task, and queues the task on a shared
 * pool. The task waits while work is paused, tries the disk cache and then processBitmap, stores
 * the result in the cache, and posts back to the main thread. There the image is shown only if the
 * view still points to that task. Cancelling, exitEarly and a view reused for other data all end
 * in that final check failing.
 */
package imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ads.RecyclingDrawable;

/**
 * Loads images into ImageViews off the main thread. While an image loads its view shows the
 * loading image; the result goes into the cache and, if the view still asks for it, into the view.
 * Subclasses make the bitmap in processBitmap.
 */
public abstract class ImageLoaderBase {
    private static final int FADE_IN_TIME = 200;
    /**
     * One pool of two daemon threads is shared by every loader in the process, so all loads queue
     * together and never keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    protected final Context context;
    protected final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageCache imageCache;
    private Bitmap loadingBitmap;
    private boolean fadeIn = true;
    private volatile boolean exitEarly = false;
    private boolean pauseWork = false;
    private final Object pauseLock = new Object();

    /** Told when a load ends, with whether an image was shown. */
    public interface OnImageLoadedListener {
        void onImageLoaded(boolean isSuccess);
    }

    protected ImageLoaderBase(Context context) {
        this.context = context.getApplicationContext();
        this.resources = context.getResources();
    }

    /** Makes the bitmap for data (a file path or a URI string), or null. Runs off the main thread. */
    protected abstract Bitmap processBitmap(Object data);

    public void loadImage(Object data, ImageView imageView) {
        loadImageWithListener(data, imageView, null);
    }

    public void loadImageWithListener(Object data, ImageView imageView,
            OnImageLoadedListener listener) {
        if (data == null) {
            return;
        }
        BitmapDrawable value = imageCache != null
                ? imageCache.getBitmapFromMemCache(String.valueOf(data)) : null;
        // A memory hit is shown at once, without a fade, and the listener is told synchronously.
        if (value != null) {
            imageView.setImageDrawable(value);
            if (listener != null) {
                listener.onImageLoaded(true);
            }
        } else if (cancelPotentialWork(data, imageView)) {
            LoadTask task = new LoadTask(data, imageView, listener);
            // The placeholder carries the task, so the view itself records which load it waits
            // for; loadingBitmap is null if setLoadingImage was never called.
            imageView.setImageDrawable(new AsyncDrawable(resources, loadingBitmap, task));
            EXECUTOR.execute(task);
        }
    }

    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(resources, resId);
    }

    public void addImageCache(FragmentManager fragmentManager,
            ImageCache.ImageCacheParams cacheParams) {
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /** While set, pending loads end without loading and finished ones are not shown. */
    public void setExitEarly(boolean exitEarly) {
        this.exitEarly = exitEarly;
        // Unpausing wakes waiting tasks, so with exitEarly set they skip their load at once and
        // report false instead of staying blocked.
        setPauseWork(false);
    }

    /** While set, loads wait before they start (e.g. during a fling). */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /** Stops the load meant for imageView, if one is pending. */
    public static void cancelWork(ImageView imageView) {
        LoadTask task = getLoadTask(imageView);
        if (task != null) {
            task.cancel();
        }
    }

    /** Cancels imageView's pending load unless it is for the same data; false when it is. */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        LoadTask task = getLoadTask(imageView);
        if (task != null) {
            // A done task with the same data never put its image on the view, because a shown
            // image replaces the placeholder, so it is cancelled and the load is tried again.
            if (data.equals(task.data) && !task.done) {
                return false;
            }
            task.cancel();
        }
        return true;
    }

    private static LoadTask getLoadTask(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() instanceof AsyncDrawable) {
            return ((AsyncDrawable) imageView.getDrawable()).taskReference.get();
        }
        return null;
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public void flushCache() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.close();
            // Tasks already running keep the cache they captured; only loads started afterwards
            // skip caching.
            imageCache = null;
        }
    }

    private void setImageDrawable(ImageView imageView, Drawable drawable) {
        if (fadeIn) {
            TransitionDrawable transition = new TransitionDrawable(
                    new Drawable[] {new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(transition);
            transition.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /** The loading image, holding the load meant for its view. */
    private static class AsyncDrawable extends BitmapDrawable {
        final WeakReference<LoadTask> taskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<>(task);
        }
    }

    private class LoadTask implements Runnable {
        final Object data;
        private final WeakReference<ImageView> imageViewReference;
        private final OnImageLoadedListener listener;
        /**
         * Set on the main thread and read on pool threads, hence volatile; done is only touched on
         * the main thread.
         */
        private volatile boolean cancelled;
        private boolean done;

        LoadTask(Object data, ImageView imageView, OnImageLoadedListener listener) {
            this.data = data;
            this.imageViewReference = new WeakReference<>(imageView);
            this.listener = listener;
        }

        void cancel() {
            cancelled = true;
            synchronized (pauseLock) {
                // Wakes a task that is waiting for the pause to end, so it sees cancelled and
                // leaves the wait.
                pauseLock.notifyAll();
            }
        }

        private boolean wanted() {
            // Checked again before each costly step, so a load no longer wanted stops early,
            // though it still reports to its listener.
            return !cancelled && !exitEarly && getAttachedImageView() != null;
        }

        @Override
        public void run() {
            synchronized (pauseLock) {
                // Loops instead of waiting once, so a spurious or interrupted wake-up goes back to
                // waiting unless work was unpaused or the task cancelled.
                while (pauseWork && !cancelled) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            String key = String.valueOf(data);
            // Reads the field once, so a closeCache on the main thread midway cannot leave this
            // run with a null cache.
            ImageCache cache = imageCache;
            Bitmap bitmap = null;
            if (cache != null && wanted()) {
                bitmap = cache.getBitmapFromDiskCache(key);
            }
            if (bitmap == null && wanted()) {
                bitmap = processBitmap(data);
            }
            BitmapDrawable drawable = null;
            if (bitmap != null) {
                drawable = new RecyclingDrawable(resources, bitmap);
                // The result is cached even if its view has moved on, so a later request for the
                // same data hits memory.
                if (cache != null) {
                    cache.addBitmapToCache(key, drawable);
                }
            }
            final BitmapDrawable result = drawable;
            mainHandler.post(() -> {
                done = true;
                ImageView imageView = getAttachedImageView();
                boolean shown = false;
                if (result != null && imageView != null && !cancelled && !exitEarly) {
                    setImageDrawable(imageView, result);
                    shown = true;
                }
                if (listener != null) {
                    listener.onImageLoaded(shown);
                }
            });
        }

        /** The view, while it still waits for this load. */
        private ImageView getAttachedImageView() {
            ImageView imageView = imageViewReference.get();
            // A view reused for other data now points to another task, so this load's result is
            // not shown on it.
            return getLoadTask(imageView) == this ? imageView : null;
        }
    }
}
