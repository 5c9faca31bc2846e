// Stand-in for the Umeng feedback SDK's file utility (only under this obfuscated name in the
// app): b(context, id) is the path of the feedback image with that id, under the app's files.
package com.umeng.fb.j;

import android.content.Context;

import java.io.File;

public class d_2 {

    public static String b(Context context, String imageId) {
        File dir = new File(context.getFilesDir(), "umeng_fb_images");
        dir.mkdirs();
        return new File(dir, imageId + ".jpg").getAbsolutePath();
    }
}
