// Stand-in for ShareSDK's sharing platform and its share parameters.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {

        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
