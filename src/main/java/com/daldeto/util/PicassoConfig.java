/*
 * Installs the app-wide Picasso instance with an OkHttp disk cache of 100,000,000 bytes. The cache
 * lives in the external files dir "picasso", or in the internal cache dir when that directory is
 * unavailable or cannot be created.
 */
package com.daldeto.util;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoConfig {
    public static void init(Context context) {
        Picasso.Builder builder = new Picasso.Builder(context);
        File cache = context.getExternalFilesDir("picasso");

        boolean isExist = true;

        if (cache == null) {
            isExist = false;
        } else if (!cache.exists()) {
            isExist = cache.mkdirs();
        }

        if (!isExist) {
            cache = context.getCacheDir();
        }

        builder.downloader(new OkHttpDownloader(cache, 100 * 1000 * 1000));
        // setSingletonInstance must run before Picasso's shared instance is first used.
        Picasso.setSingletonInstance(builder.build());
    }
}
