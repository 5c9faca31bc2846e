// Stand-in for ShareSDK's one-key-share panel. No sharing platform is present: show() only logs
// what would be shared; nothing is sent and no platform callback is made.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
    }

    public void show(Context context) {
        Log.d("OnekeyShare", "not shared (no sharing platforms): title=" + title + " text=" + text
                + " url=" + url + " image=" + imageUrl);
    }
}
