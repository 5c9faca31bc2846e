/*
 * Sends feed and comment operations to the server. Image uploads go over HTTP POST, with each
 * image path in the cache record becoming a multipart field. The reply lists succeeded and failed
 * image indices, which are merged back into the record. The result goes to a FeedResultListener: a
 * finished FeedInfo when the server reports success, otherwise an updated FeedCacheInfo. Every
 * other method builds a protobuf message and frames it with HeartBeatHelper.buildPacket under a
 * fixed code. It then passes the bytes to BaseApplication.mConnection.a when connected, or calls
 * BaseApplication.reconnect without sending. All of these except postFeed first return early when
 * no user id is set.
 */
package com.daldeto.request;

import android.content.Context;
import android.text.TextUtils;

import com.base.BaseApplication;
import com.bean.FeedCacheModel;
import com.bean.FeedModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.JsonResultParser;
import com.daldeto.util.PrefsHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FeedRequests {

    /**
     * Set true when an upload starts and false on HTTP failure, and also changed through
     * setUploading.
     */
    private static boolean uploading = false;

    /**
     * 生成动态对象的持久化唯一id
     *
     * @return 返回唯一id
     */
    public static String newLocalId() {
        // Joins the user id with the current time in milliseconds. For example, user "42" at 1000
        // ms gives "421000". Two calls in the same millisecond return the same id.
        return BaseApplication.userId + System.currentTimeMillis();
    }

    /**
     * 最新的评论列表
     */
    public static List<FeedModel.FeedCommentNotice> commentNotices = new ArrayList<>();

    public static int pendingCount = 0;

    /**
     * 待上传动态的缓存
     */
    public static Map<String, List<FeedCacheModel.FeedCacheInfo>> feedCacheMap = new HashMap<>();

    /**
     * 上传动态图片，超过 512000 字节的图片先压缩
     */
    public static void uploadFeedImages(final Context context, final FeedCacheModel.FeedCacheInfo info, final FeedResultListener listener) throws IOException {
        // Only the failed image paths are sent, so a retry uploads just the images that did not
        // succeed before. Each field name carries its list position i. The reply's indices are
        // then used as positions in both the feed's image list and this failed list.
        final List<String> paths = info.getFailedImgUrlsList();
        String ip = "http://cdn.feedapp.example/upload_feed";
        if (!BaseApplication.domainResolved)
            ip = AppUtils.resolveUrl(context, ip);

        String url = ip;
        RequestParams params = new RequestParams();

        String cookie = PrefsHelper.getString2(context, "user_cookie");
        AppUtils.log("ID:" + BaseApplication.userId + ",\nurl=" + url);
        JSONArray fileNames = new JSONArray();
        for (int i = 0; i < paths.size(); i++) {
            // Empty entries and missing files get no field, but i keeps counting, so field numbers
            // still match list positions. For example, paths ["", "/a.jpg"] produce only
            // "postfile1".
            if (!TextUtils.isEmpty(paths.get(i))) {
                File file = new File(paths.get(i));
                if (file == null || !file.exists())
                    continue;
                file.length();
                // Files over 512*1000 = 512000 bytes are sent as a scaled image stream whose
                // length comes from available(). Smaller files are attached directly.
                if (file.length()>512*1000){
                    InputStream inputStream = AppUtils.toInputStream(AppUtils.loadScaledImage(context,paths.get(i)));
                    params.addBodyParameter("postfile"+i,inputStream,inputStream.available());
                }else {
                    params.addBodyParameter("postfile" + i, file);
                }
                // Records only the field names actually added. They are sent as a JSON array
                // string such as ["postfile0","postfile2"].
                fileNames.put("postfile" + i);
            }
        }

        params.addBodyParameter("fileName", fileNames.toString());
        params.addBodyParameter("id", info.getInfo().getLocalId());
        params.addBodyParameter("uid", BaseApplication.userId);
        params.addBodyParameter("cookie", cookie);
        HttpUtils HC = new HttpUtils();
        AppUtils.log("publish","上传参数info=" + info.toString());

        RequestCallBack<String> httpCallback = new RequestCallBack<String>() {

            @Override
            public void onLoading(long count, long current, boolean isUpload) {
                //接受当前访问量情况的回调。isUpload指示是上传还是下载，count是总大小，current当前大小。
                if (isUpload)
                    AppUtils.log("upload: " + current + "/" + count);
                else
                    AppUtils.log("reply: " + current + "/" + count);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                AppUtils.log("reply: " + result.result);
                try {
                    // Expects "ok" and "faild" to hold PublishMessage lists and "resultCode" to be
                    // an Integer. A missing or differently typed value throws, and the catch then
                    // reports the unchanged info as a cache result.
                    Map<String, Object> rst = JsonResultParser.parseUploadResult(result.result.trim());
                    List<PublishMessage> okList = (List<PublishMessage>) rst.get("ok");
                    List<PublishMessage> errorList = (List<PublishMessage>) rst.get("faild");
                    boolean success = (Integer) rst.get("resultCode") == 0;

                    // When resultCode is 0, only the uploaded URLs are written into the feed at
                    // their indices. setImgUrls replaces an existing slot, so each index must be
                    // below the feed's current image count, or the catch branch runs.
                    if (success){
                        FeedModel.FeedInfo.Builder builder = info.getInfo().toBuilder();

                        for(int i = 0; i < okList.size(); i++) {
                            builder.setImgUrls(okList.get(i).getIndex(),okList.get(i).getUrl());
                        }
                        FeedModel.FeedInfo feedInfo = builder.build();
                        listener.onFeedResult(feedInfo);

                    }else{
                        // On a nonzero result, succeeded slots get their URL in the feed and an
                        // empty string in the failed list, so a later upload skips them. Failed
                        // slots are overwritten with the url reported for them.
                        FeedCacheModel.FeedCacheInfo.Builder infoBuilder = info.toBuilder();
                        FeedModel.FeedInfo.Builder builder = info.getInfo().toBuilder();

                        for(int i = 0; i < okList.size(); i++) {
                            builder.setImgUrls(okList.get(i).getIndex(),okList.get(i).getUrl());
                            infoBuilder.setFailedImgUrls(okList.get(i).getIndex(),"");
                        }
                        for(int i = 0; i < errorList.size(); i++) {
                            infoBuilder.setFailedImgUrls(errorList.get(i).getIndex(),errorList.get(i).getUrl());
                        }
                        FeedModel.FeedInfo feedInfo = builder.build();
                        // The rebuilt feed goes back into the cache record, so the listener gets
                        // one object carrying both the new URLs and the remaining failures.
                        infoBuilder.setInfo(feedInfo);
                        FeedCacheModel.FeedCacheInfo newInfo = infoBuilder.build();
                        listener.onCacheResult(newInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCacheResult(info);
                }

            }

            @Override
            public void onStart() {
                // 标记为正在上传
                uploading = true;
            }

            // Passes back the unchanged info, so no image slot is marked as done.
            @Override
            public void onFailure(HttpException ex, String strMsg) {
                //请求失败时回调或访问被拒绝了，ex是异常
                uploading = false;
                AppUtils.showToast(context, "上传失败=" + strMsg);
                AppUtils.log(ex.getExceptionCode() + ":" + strMsg);
                listener.onCacheResult(info);
            }

        };
        // The request runs asynchronously, and the listener is called later from the callbacks
        // above.
        HC.send(HttpRequest.HttpMethod.POST, url, params, httpCallback);
    }


    /**
     * 删除动态
     *
     * @param id 动态id
     */
    public static void deleteFeed(String id) throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        FeedModel.DelFeedReq req = FeedModel.DelFeedReq.newBuilder()
                .setFeedId(id)
                .setUserId(BaseApplication.userId)
                .build();
        AppUtils.log("删除动态请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            // Each request type in this class uses its own fixed packet code; here it is 116.
            byte[] data = HeartBeatHelper.buildPacket(116, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            // When offline, only a reconnect is triggered, and the delete is not retried by this
            // method.
            BaseApplication.reconnect();
        }
    }

    /**
     * 新的评论即时刷新
     *
     * @param lastUserId 用户id
     * @param num        条数
     * @param timeline   时间戳
     */
    public static void requestNewComments(String lastUserId, int num, long timeline) throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        // The user id sent here is lastUserId, not the signed-in user. The signed-in id is only
        // checked for emptiness.
        FeedModel.NewFeedCommentListReq req = FeedModel.NewFeedCommentListReq.newBuilder()
                .setUserId(lastUserId)
                .setTimeline(timeline)
                .setNum(num)
                .build();
        AppUtils.log("读取最新评论列表请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(111, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * 读取单条动态下的评论列表
     *
     * @param feedId   动态id
     * @param timeline 时间戳
     */
    public static void requestFeedComments(String feedId, long timeline) throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        // The page size is fixed at 10 comments per request, and timeline is passed through as
        // given.
        FeedModel.ReadFeedCommentReq req = FeedModel.ReadFeedCommentReq.newBuilder()
                .setFeedId(feedId)
                .setTimeline(timeline)
                .setNum(10)
                .build();
        AppUtils.log("读单条动态下的评论列表请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(112, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * 删除评论
     *
     * @param feedId    动态id
     * @param commentId 评论id
     */
    public static void deleteComment(String feedId, String commentId) throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        FeedModel.DelFeedCommentReq req = FeedModel.DelFeedCommentReq.newBuilder()
                .setFeedId(feedId)
                .setUserId(BaseApplication.userId)
                .setCommentId(commentId)
                .build();
        AppUtils.log("删除评论请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(117, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * 发表评论
     *
     * @param postUserId    动态发表者id
     * @param feedId        动态id
     * @param text          评论内容
     * @param commentLocalId 评论在本地对应的id
     */

    public static void postComment(String postUserId, String feedId, String text, String commentLocalId) throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        // The signed-in user is always set as the comment author. postUserId and commentLocalId
        // are passed through as given.
        FeedModel.FeedCommentReq req = FeedModel.FeedCommentReq.newBuilder()
                .setPostUserId(postUserId)
                .setFeedId(feedId)
                .setCommentUserId(BaseApplication.userId)
                .setText(text)
                .setLocalId(commentLocalId)
                .build();
        AppUtils.log("发表评论请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(106, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    public static void setUploading(boolean uploading) {
        FeedRequests.uploading = uploading;
    }

    public static boolean hasFeedId(FeedModel.FeedInfo info) {
        // Protobuf string getters return an empty string for an unset field, so a feed whose id
        // was never set gives false.
        return !TextUtils.isEmpty(info.getFeedId());
    }

    /**
     * 上线后拉取出最后的feed的更新者头像
     */
    public static void requestLastFeedIcon() throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        // Timeline is always sent as 0.
        FeedModel.LastFeedIconReq req = FeedModel.LastFeedIconReq.newBuilder()
                .setUserId(BaseApplication.userId)
                .setTimeline(0)
                .build();
        AppUtils.log("上线拉取最后的feed更新者头像请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(109, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * 上传动态
     *
     * @param info 动态对象
     */
    public static void postFeed(FeedModel.FeedInfo info) throws IOException {
        // There is no empty user check here. Protobuf builder setters throw NullPointerException
        // if BaseApplication.userId is null.
        FeedModel.PostFeedReq.Builder builder = FeedModel.PostFeedReq.newBuilder()
                .setUserId(BaseApplication.userId)
                .setLocalId(info.getLocalId())
                .setText(info.getText());
        // Copies every entry of imgUrls in order, empty strings included.
        for (int i = 0; i < info.getImgUrlsList().size(); i++) {
            builder.addImgUrls(info.getImgUrlsList().get(i));
        }
        FeedModel.PostFeedReq req = builder.build();
        AppUtils.log("上传动态请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(103, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }



    /**
     * 上线后拉取 新增评论数 拉取最新一条评论的头像
     */
    public static void requestNewCommentCount() throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        FeedModel.NewFeedCommentReq req = FeedModel.NewFeedCommentReq.newBuilder()
                .setUserId(BaseApplication.userId)
                .build();
        AppUtils.log("上线后拉取新增评论数和最后一条评论者头像请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(110, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * 回复评论推送的接收结果
     */
    public static void pushCommentReceipt() throws IOException {
        if (TextUtils.isEmpty(BaseApplication.userId)) return;
        // Builds a response message rather than a request. It acknowledges with result code 0
        // under packet code 107.
        final FeedModel.PushFeedCommentRsp rsp = FeedModel.PushFeedCommentRsp.newBuilder()
                .setUserId(BaseApplication.userId)
                .setResultCode(0).setResultMsg("接收ok")
                .build();
        AppUtils.log("读单条动态下的评论列表请求参数=" + rsp.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(107, rsp, false);
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }

    public static String lastUrl = "";

    public static String lastFeedId = "";

    /**
     * Receives the outcome of uploadFeedImages. onFeedResult is called when resultCode is 0 and
     * the merge succeeds. onCacheResult is called for a nonzero code, a reply that fails to parse
     * or merge, or an HTTP failure.
     */
    public interface FeedResultListener {
        /**
         * 上传失败 缓存数据处理
         */
        void onCacheResult(FeedCacheModel.FeedCacheInfo info);

        /**
         * 上传成功 动态数据处理
         */
        void onFeedResult(FeedModel.FeedInfo info);
    }

}
