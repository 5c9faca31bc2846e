// Stand-in for the Tencent live-video SDK (com.tencent.av.sdk): which video of an endpoint a
// view request asks for and at what size. It carries no video.
package com.tencent.av.sdk;

public class AVView {

    public int videoSrcType;
    public int viewSizeType;
}
