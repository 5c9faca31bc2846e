// Stand-in for ShareSDK's WeChat callback activity. No WeChat client is present; a request it
// is handed in the intent, as the WeChat SDK writes one ("_wxapi_command_type" 3: get a message
// from the app, 4: show the app's message, with its "_wxappextendobject_extInfo"), goes to the
// matching hook; then the activity finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    private static final int GET_MESSAGE_FROM_WX = 3;
    private static final int SHOW_MESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra("_wxappextendobject_extInfo")) {
            WXAppExtendObject extend = new WXAppExtendObject();
            extend.extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
            msg.mediaObject = extend;
        }
        switch (intent.getIntExtra("_wxapi_command_type", 0)) {
            case GET_MESSAGE_FROM_WX:
                onGetMessageFromWXReq(msg);
                break;
            case SHOW_MESSAGE_FROM_WX:
                onShowMessageFromWXReq(msg);
                break;
            default:
                break;
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
