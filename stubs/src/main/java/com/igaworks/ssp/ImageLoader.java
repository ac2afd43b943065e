/* Stand-in for the ad SDK's core (not to be had here): loads an image from a URL off the main thread. */
package com.igaworks.ssp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public interface ImageLoadCallback {
        /** The loaded image, scaled to the asked size when one was given, or null when it failed. */
        void a(Bitmap bitmap);
    }

    /** Loads url on a worker thread and answers callback on the main thread. */
    public static void a(Context context, final String url, ImageView imageView, final int width, final int height,
                         final ImageLoadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (Throwable e) {
                AdLogger.a(Thread.currentThread(), e);
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (callback != null) callback.a(result);
            });
        }, "ImageLoader").start();
    }
}
