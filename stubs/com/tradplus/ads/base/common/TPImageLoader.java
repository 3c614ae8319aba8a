// Stand-in for the TradPlus SDK's image loader (not served here): reads the image at the URL off the
// main thread and sets it on the view on the main looper; a failed read leaves the view as it was.
package com.tradplus.ads.base.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class TPImageLoader {

    private static final TPImageLoader INSTANCE = new TPImageLoader();

    public static TPImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView view, String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                Log.w("TPImageLoader", "image not loaded: " + url + ": " + e);
            }
        }).start();
    }
}
