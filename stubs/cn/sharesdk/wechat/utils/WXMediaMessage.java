// Stand-in for the WeChat SDK's media message, as ShareSDK hands it on.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
