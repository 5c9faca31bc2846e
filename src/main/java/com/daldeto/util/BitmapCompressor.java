/*
 * Loads an image from a content Uri, decodes it downsampled toward the screen's larger side,
 * halves it again if it still exceeds 15 MiB, and writes it as a quality-80 JPEG file.
 * saveCompressedImage chains decodeSampled, scaleDownIfLarge and Bitmap.compress, recycles the
 * bitmap it ends up with, and returns only a success flag.
 */
package com.daldeto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCompressor {

    private static final String TAG = BitmapCompressor.class.getName();

    /**
     * Larger of the display's width and height, so the limit is the same in either orientation;
     * 1080x1920 gives 1920.
     */
    private static int getMaxScreenDimension(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return (dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels);
    }

    /**
     * 图片的加载
     *
     * @param context
     * @param data    图片的Uri
     * @return 按屏幕尺寸采样后的图片, 读取不到尺寸时为null
     */
    private static synchronized Bitmap decodeSampled(Context context, Uri data) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        InputStream inStream = resolver.openInputStream(data);

        // 缩放设置
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This header-only pass fills outWidth/outHeight without allocating pixels, but it
        // consumes the stream, so a second openInputStream is needed below.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inStream, null, opts);
        inStream.close();

        // 图片没东西
        if (opts.outWidth == -1 || opts.outHeight == -1) {
            return null;
        }

        // 图片尺寸大于屏幕时按比例采样
        int w = opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth;
        int maxDim = getMaxScreenDimension(context);

        // Ratio of the image's longer side to the screen's longer side: 4000x3000 on a 1920 screen
        // gives 4000/1920 = 2, about 2000x1500; images no larger than the screen keep 1.
        opts.inSampleSize = w > maxDim ? w / maxDim : 1;
        opts.inJustDecodeBounds = false;

        inStream = resolver.openInputStream(data);
        try {
            return BitmapFactory.decodeStream(inStream, null, opts);
        } finally {
            inStream.close();
        }
    }

    public static Bitmap scaleDownIfLarge(Bitmap bitmap) {
        if (bitmap == null) return null;

        int h = bitmap.getHeight();
        // Bitmaps over 15 MiB, counted after integer division, are halved: 4000x3000 at 4 bytes
        // per pixel is 48,000,000 bytes, which is 45 MiB, so it becomes 2000x1500. The input is
        // recycled, so callers must use only the returned bitmap.
        if (bitmap.getRowBytes() * bitmap.getHeight() / 1024 / 1024 > 15) {
            Matrix m = new Matrix();
            m.postScale(0.5f, 0.5f);
            Bitmap newBMP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), h, m, true);
            recycleQuietly(bitmap);
            bitmap = newBMP;
        }
        return bitmap;
    }

    /**
     * 把图片压缩后写入文件
     *
     * @param context
     * @param data    图片的Uri
     * @param path
     * @return 是否成功
     */
    public static boolean saveCompressedImage(Context context, Uri data, String path) {
        final String file_path = com.umeng.fb.j.d_2.b(context, path);
        File f = new File(file_path);
        Bitmap bitmap = null;
        FileOutputStream stream = null;

        boolean retVal = true;
        try {
            // When nothing could be decoded or compression fails, the file is deleted and false is
            // returned.
            bitmap = scaleDownIfLarge(decodeSampled(context, data));
            // The stream is opened only after decoding, so a decode failure never creates the
            // file; the catch still deletes whatever is at the path.
            stream = new FileOutputStream(f);
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream))
                throw new IOException("Image could not be decoded or compressed");
        } catch (Exception e) {
            f.delete(); // delete the partial file
            e.printStackTrace();
            retVal = false;
        } finally {
            // Runs on success and on failure; the JPEG bytes are already written to the stream, so
            // the bitmap can be recycled before the stream is closed.
            recycleQuietly(bitmap);
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    private static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
