/*
 * Captures a cover photo before a live broadcast starts. The camera preview runs on a SurfaceView;
 * a shot is rotated (and mirrored for the front camera), saved to a cache file, then cropped to
 * the band under the cover area and saved again, after which a start-live request is sent. In
 * parallel, the Baidu location client reports a place name through a weak-referenced handler that
 * updates the address label and locationText, which then goes into that request. The camera is
 * opened in onStart and released in onPause or when the surface is destroyed; the reply to command
 * 118 arrives in connectMessage and opens the live page on success.
 */
package com.daldeto.userlive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 封面拍摄页
 */

public class ShotCoverActivity extends BaseActivity {

    private String logTag = "shotCoverAct";
    /**
     * Toggled by switchCamera; pictureCallback also reads it to choose rotation and mirroring.
     */
    private int cameraId = 0;//0后，1前
    private SurfaceView preview;
    private SurfaceHolder previewHolder;
    private File photoFile;
    private File coverFile;
    private ImageView coverImage;
    private Camera camera;
    private RequestTimeout liveRequest;
    private boolean coverShown;
    private TextView addressText;
    /**
     * Stays empty until a location arrives and is reset to empty on a failed fix; startLive sends
     * whatever it holds.
     */
    private String locationText = "";
    private CoverHandler handler = new CoverHandler(new WeakReference<ShotCoverActivity>(this));
    /**
     * Location results go through this handler so the views are touched on the looper it was built
     * on, which is the main thread because the activity is constructed there. What 1 means is
     * failure; what 2 means is a place name carried in obj.
     */
    private static class CoverHandler extends Handler {
        WeakReference<ShotCoverActivity> activityRef;
        public CoverHandler(WeakReference<ShotCoverActivity> ref) {
            this.activityRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            ShotCoverActivity shotCoverActivity = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if(shotCoverActivity != null) {
                switch (msg.what) {
                    case 1:
                        shotCoverActivity.locationText = "";
                        shotCoverActivity.addressText.setText("获取地址失败");
                        break;
                    case 2:
                        shotCoverActivity.locationText = (String) msg.obj;
                        shotCoverActivity.addressText.setText((String) msg.obj);
                        break;
                }
            }
        }
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // These three location types are treated as a failed fix, which shows the failure text
            // and clears locationText.
            if (bdLocation.getLocType() == 167 ||
                    bdLocation.getLocType() == 63 ||
                    bdLocation.getLocType() == 62) {
                handler.sendEmptyMessage(1);
                AppUtils.log(logTag, "地址失败：" + bdLocation.getLocationDescribe());
            } else {
                List<Poi> poiDatas = bdLocation.getPoiList();
                // An empty POI list is only logged, so the label and locationText keep their
                // earlier values.
                if(poiDatas == null || poiDatas.size() == 0) {
                    AppUtils.log(logTag, "地址失败：列表为空");
                } else {
                    // The name of the first POI becomes the displayed and submitted address.
                    String address = poiDatas.get(0).getName();
                    handler.obtainMessage(2, address).sendToTarget();
                }
            }
        }
    };

    private LocationClient locationClient;


    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * With fewer than two cameras the switch button is hidden, so switchCamera is only reachable
     * when ids 0 and 1 both exist.
     */
    private void hideSwitchIfSingleCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        if(Camera.getNumberOfCameras() < 2) {
            findViewById(R.id.btn_switch_cam).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when opening fails; startPreview returns early on null, so the screen stays
     * without preview instead of crashing.
     */
    private Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
        }
        catch (Exception e){
            Log.e(logTag, "Camera is not available (in use or does not exist)");
        }
        return camera;
    }

    /**
     * Clears the callback, stops and releases the camera, then nulls the field so repeated calls
     * are no-ops and onStart knows to reopen.
     */
    private void releaseCamera(){
        if (camera != null){
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Each shot gets a new timestamped file; takePicture has already deleted the previous
            // one.
            photoFile = createPhotoFile();
            if (photoFile == null){
                Log.d(logTag, "Error creating media file, check storage permissions: ");
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(photoFile);
                Bitmap captBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                // The back camera's frame is turned 90 degrees, matching setDisplayOrientation(90)
                // on the preview; the front camera (id 1) turns -90 and is flipped horizontally.
                int orientation = 90;
                boolean needMirror = false;
                if (cameraId == 1) //front
                    orientation = -90;
                if(cameraId == 1) {
                    needMirror = true;
                }
                Bitmap rotatedBitmap = rotateBitmap(captBitmap, orientation, needMirror);
                captBitmap.recycle();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                rotatedBitmap.recycle();
                fos.close();
                AppUtils.showToast(context, "图片保存成功:"+ photoFile.getAbsolutePath());

                // Switches the screen from shooting controls to the review controls showing the
                // saved photo.
                showCaptured();
            } catch (FileNotFoundException e) {
                AppUtils.showToast(context, "File not found: " + e.getMessage());
                Log.d(logTag, "File not found: " + e.getMessage());
            } catch (IOException e) {
                AppUtils.showToast(context, "Error accessing file: " + e.getMessage());
                Log.d(logTag, "Error accessing file: " + e.getMessage());
            }
        }
    };
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startPreview(camera, previewHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Without a surface there is nothing to draw into, so the preview is not restarted.
            if (previewHolder.getSurface() == null){
                return;
            }
            try {
                // The preview is stopped before startPreview changes parameters and display.
                camera.stopPreview();
            } catch (Exception e){
                //ignore: tried to stop a non-existent preview
            }
            startPreview(camera, previewHolder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is released here too; previewHolder is kept, so onStart can restart the
            // preview on it later.
            releaseCamera();
            preview = null;
        }
    };

    private void startPreview(Camera camera, SurfaceHolder previewHolder) {
        // the camera may be unavailable (in use or missing)
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewHolder);
            Camera.Parameters param = this.camera.getParameters();
            param.setPictureFormat(ImageFormat.JPEG);
            // Walks the list from its first entry, taking each size whose width is at least 1200
            // and stopping at the first narrower one. With widths 4000, 1920, 1280, 640 it picks
            // 1280; if the first is already under 1200, the first is kept.
            List<Camera.Size> sizes = param.getSupportedPictureSizes();
            if(sizes.size() > 0) {
                Camera.Size bestSize = sizes.get(0);
                for(Camera.Size tmp : sizes) {
                    if(tmp.width >= 1200) {
                        bestSize = tmp;
                    } else {
                        break;
                    }
                }
                // Preview uses the picture size when the camera supports it, so the captured frame
                // matches what the user framed.
                if (param.getSupportedPreviewSizes().contains(bestSize)) {
                    param.setPreviewSize(bestSize.width, bestSize.height);
                }
                param.setPictureSize(bestSize.width, bestSize.height);
            }
            // A failed setParameters is only printed, so the preview still starts with the
            // camera's current settings.
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            try {
                this.camera.setParameters(param);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
        catch (IOException e) {
            Log.d(logTag, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Opens the camera only when the device has one and none is held. If the holder exists the
     * preview is started right away; surfaceCreated starts it as well once the surface is ready.
     */
    protected void onStart() {
        super.onStart();
        if (hasCamera(this) && (camera == null)) {
            camera = openCamera();
            if (previewHolder != null)
                startPreview(camera, previewHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the page is not in front; onStart opens it again.
        releaseCamera();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shot_cover);
        // Without a user id the page shows a notice and finishes.
        if(TextUtils.isEmpty(BaseApplication.userId)) {
            AppUtils.showToast(context, "需要登录才可以使用");
            finish();
        }
        preview = (SurfaceView) findViewById(R.id.surface);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        coverImage = (ImageView) findViewById(R.id.imageview);
        addressText = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.btn_shot).setOnClickListener(this);
        findViewById(R.id.btn_switch_cam).setOnClickListener(this);
        findViewById(R.id.btn_reshot).setOnClickListener(this);
        findViewById(R.id.btn_start_live).setOnClickListener(this);
        hideSwitchIfSingleCamera();
        // The cover path has a fixed name, so every crop overwrites the previous cover.
        coverFile = createCoverFile();

        // The POI list is requested because the listener reads the first POI's name; the client is
        // stopped and its listener removed in onDestroy.
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationPoiList(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    private void takePicture() {
        // Deletes the previous shot before taking a new one, so only the latest capture stays in
        // the cache directory.
        if(photoFile != null) {
            photoFile.delete();
        }
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
        camera.takePicture(null, null, pictureCallback);
    }

    private File createPhotoFile() {
        // getExternalCacheDir returns null when external storage is unavailable, in which case the
        // internal files directory is used.
        File storageDir = context.getExternalCacheDir();
        if(storageDir == null) {
            storageDir = getFilesDir();
        }
        File imageF = new File(storageDir, "shot_cover" + System.currentTimeMillis() + ".jpg");

        return imageF;
    }

    private File createCoverFile() {
        File storageDir = context.getExternalCacheDir();
        if(storageDir == null) {
            storageDir = getFilesDir();
        }
        File imageF = new File(storageDir, "cover_cut.jpg");

        return imageF;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.btn_switch_cam:
                switchCamera();
                break;
            case R.id.btn_shot:
                takePicture();
                break;
            case R.id.btn_reshot:
                resetShot();
                break;
            case R.id.btn_start_live:
                cropCover();
                break;
        }
    }

    private void showCaptured() {
        coverShown = true;
        coverImage.setVisibility(View.VISIBLE);
        // Picasso fits the saved file to the ImageView, so the review shows the rotated photo as
        // written.
        Picasso.with(context).load(photoFile).fit().into(coverImage);
        findViewById(R.id.ll_shot).setVisibility(View.GONE);
        findViewById(R.id.ll_set).setVisibility(View.VISIBLE);
    }

    private void resetShot() {
        coverShown = false;
        coverImage.setVisibility(View.GONE);
        findViewById(R.id.ll_shot).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_set).setVisibility(View.GONE);
        // takePicture stops the preview, so going back to shooting mode has to restart it.
        startPreview(camera, previewHolder);
    }

    /**
     * Releases the current camera before opening the other id, because the same camera cannot be
     * opened twice.
     */
    private void switchCamera() {
        releaseCamera();
        cameraId = cameraId == 0 ? 1:0;
        camera = Camera.open(cameraId);
        startPreview(camera, previewHolder);
    }

    private void cropCover() {
        View contentView = findViewById(R.id.content_layout);
        View coverView = findViewById(R.id.ll_cover_area);
        Bitmap captBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
        // Maps the cover area's view position onto bitmap rows by scaling with bitmap height over
        // the content view's bottom. Example: bottom 1920, cover top 480, cover height 960, bitmap
        // height 4000 gives a start row of 480*4000/1920 = 1000 and 960*4000/1920 = 2000 rows; the
        // full width is kept.
        int cropHeight = coverView.getTop() * captBitmap.getHeight()/contentView.getBottom();
        int cropWidth = coverView.getHeight() * captBitmap.getHeight() / contentView.getBottom();

        Bitmap coverBitmap= Bitmap.createBitmap(captBitmap, 0, cropHeight,
                captBitmap.getWidth(), cropWidth);
        captBitmap.recycle();
        try {
            FileOutputStream fos = new FileOutputStream(coverFile);
            coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            coverBitmap.recycle();
            AppUtils.showToast(context, "图片剪切成功"+ coverFile.getAbsolutePath());
            // The start-live request is only sent after the cover has been written.
            startLive();
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showToast(context, "图片剪切失败");
        }
    }

    private void startLive() {
        // When not connected, nothing is sent and the user gets no message.
        if(BaseApplication.isConnected()) {
            LiveModel.MobileQCloudStartLiveReq req = LiveModel.MobileQCloudStartLiveReq.newBuilder().
                    setUid(BaseApplication.userId).setLocation(locationText).setRoomTitle("测试标题1").
                    setPhotoUrl("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3017576688,3195084057&fm=58").
                    build();
            AppUtils.log("开启直播请求=" + req.toString());
            // Sent as command 118, the same id connectMessage looks for in the reply; the timeout
            // listener does nothing.
            liveRequest = new RequestTimeout(context, 118, req, false).setListener(new RequestTimeout.TimeOutListener() {
                @Override
                public void onTimeOut() {

                }
            });
            liveRequest.start();
        }
    }

    @Override
    public void connectMessage(byte[] bytes) {
        try {
            // Frames shorter than 8 bytes are ignored before their type and payload are read.
            if(bytes.length < 8) {
                return;
            }
            int cmd = AppUtils.getMessageType(bytes);
            Object lite = AppUtils.parseMessage(bytes);
            if (cmd == 118) {
                if (lite != null) {
                    Log.d("ShotCoverAct", "手机开播返回=" + lite.toString());
                    LiveModel.MobileQCloudStartLiveRsp result = (LiveModel.MobileQCloudStartLiveRsp) lite;
                    // A nonzero result code shows the server's message and keeps this page open;
                    // zero opens UserLiveActivity with the room and stream ids and finishes this
                    // page.
                    if (result.getResultCode() != 0) {
                        AppUtils.showToast(context, result.getResultMsg());
                    } else {
                        Intent intent = new Intent(context, UserLiveActivity.class);
                        intent.putExtra("roomId", result.getRoomId());
                        intent.putExtra("streamId", result.getStreamId());
                        startActivity(intent);
                        finish();
                    }
                }
            }
        } catch (IOException e) {
            AppUtils.log("解析错误="+e.toString());
        }
    }

    /**
     * Rotates first, then, if asked, flips horizontally after the rotation; createBitmap with the
     * matrix sizes the output to the rotated bounds, so a 4000x3000 frame turned 90 degrees
     * becomes 3000x4000.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean isMirror) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        if(isMirror) {
            mtx.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

}
