/*
 * Starts one thread per call that opens the URL, decodes the stream and closes it, then posts the
 * bitmap to the main thread, where views may be changed. A stream that does not decode gives null,
 * and the view keeps its current picture, such as AsynImageLoader's default; exceptions are
 * logged.
 */
package com.zalvador.phonerepair.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture over HTTP on its own thread and shows it in the view on the main thread.
 */
public class LoadPictrue {
    /**
     * Tied to the main looper rather than the caller's, so posting works from any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void getPicture(final String url, final ImageView imageView) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("LoadPictrue", "图片加载失败", e);
                }
            }
        }.start();
    }
}
