/*
 * Bottom menu that gets an image from the camera or from the gallery and returns it to the caller
 * in a result intent. pickMode, read from the "flag" extra, decides whether the image comes back
 * as a file path directly (0) or passes through the system crop screen first (1). Each camera or
 * gallery tap sets photoName to a fresh millisecond-stamped .png name in BaseApplication.imageDir.
 * onActivityResult and savePhotoFromIntent later use that name to find or write the file. Cancel,
 * discard and the back key all leave through removeActivity plus finishFade.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @Description: 底部菜单；拍摄、相册和取消
 */
public class BottomMenuActivity extends BaseActivity {

    // 当前界面
    private BottomMenuActivity activity;

    // 作品名称
    private String photoName = "";

    // 作品保存路径
    private String photoPath;

    /** 0：通过拍摄或从图库页面选择图片，不裁剪；1：通过拍摄或从图库页面选择图片，并裁剪 **/
    private int pickMode;

    // 放弃取消按钮
    private TextView cancelView, discardView;

    // 拍摄和相册按钮
    private TextView cameraView, galleryView;

    /**
     * @Title: initViews
     * @Description: 初始化布局
     * @return void 返回类型
     */

    private void initViews() {
        // 放弃取消
        cancelView = (TextView) findViewById(R.id.tv_qx);
        cancelView.setOnClickListener(this);
        discardView = (TextView) findViewById(R.id.tv_dis);
        discardView.setOnClickListener(this);

        // 拍摄
        cameraView = (TextView) findViewById(R.id.tv_zx);
        cameraView.setOnClickListener(this);
        // 相册
        galleryView = (TextView) findViewById(R.id.tv_xc);
        galleryView.setOnClickListener(this);
    }

    /**
     * @Description: 在此界面点击返回键退出界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes the menu the same way as Cancel. Every other key
        // returns false without reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeMenu();
            return true;
        }
        return false;

    }

    /**
     * @Title: closeMenu
     * @Description: 关闭界面
     * @return void 返回类型
     */

    private void closeMenu() {
        BaseApplication.removeActivity(this);
        ActivityNavigator.finishFade(activity);
    }

    /**
     * @param requestCode 4097:从摄像界面拍摄成功返回 4098:裁剪图片成功并保存成功后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 4096 for the gallery pick and 4097 for the camera, both started in
        // onClick, and 4098 for the crop started in cropPhoto.
        switch (requestCode) {
            case 4096: // 从相册界面返回
                if (data != null) {
                    if (pickMode == 0) { // 仅仅选择图片
                        // In mode 0 the picked URI is resolved to a file path through its
                        // MediaStore DATA column. The menu finishes only if that file exists;
                        // otherwise a toast shows and the menu stays open. The cursor is closed in
                        // both cases.
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
                            if (imagePath != null && new File(imagePath).exists()) {
                                Intent intent = new Intent();
                                intent.putExtra("imagePath", imagePath);
                                // A raw path result uses code 40 * 8192 = 327680, while the
                                // cropped path returns 4099, so the two outcomes carry different
                                // codes.
                                ActivityNavigator.finishWithResultSlideRight(activity, intent, 40 * 8192);
                            } else {
                                Toast.makeText(activity, "当前图片不存在", Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else if (pickMode == 1) { // 选择图片并裁剪
                        cropPhoto(data.getData());
                    }
                }
                break;
            case 4097: // 从摄像界面拍摄
                // The camera was told to write to this exact file through EXTRA_OUTPUT in onClick.
                // If the file is absent, nothing happens and the menu stays open.
                File image = new File(BaseApplication.imageDir, photoName);
                if (image.exists()) {
                    if (pickMode == 0) {
                        String imagePath = image.getAbsolutePath();
                        Intent intent = new Intent();
                        intent.putExtra("imagePath", imagePath);
                        ActivityNavigator.finishWithResultSlideRight(activity, intent, 40 * 8192);
                    } else if (pickMode == 1) {
                        cropPhoto(Uri.fromFile(image));
                    }
                }
                break;
            case 4098: // 图片裁剪保存成功
                if (data != null) {
                    savePhotoFromIntent(data);
                }
                break;
        }
    }

    /**
     * @param data
     * @Title: savePhotoFromIntent
     * @Description: 获取并保存图片
     * @return void 返回类型
     */

    public void savePhotoFromIntent(Intent data) {
        // Expects the crop result to carry the bitmap under "data", as cropPhoto asked with
        // return-data. Without it the method does nothing.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            if (bitmap != null) {
                try {
                    // Creates or overwrites photoName in imageDir as a PNG, then returns both the
                    // path and the bitmap under "path" and "photo" with code 4099. Any exception
                    // is logged and the menu finishes without that result.
                    File photo = new File(BaseApplication.imageDir, photoName);
                    if (!photo.exists()) {
                        photo.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(photo);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    photoPath = photo.getAbsolutePath();
                    Log.e("abc", "图片路径=" + photoPath);
                    Intent intent = new Intent();
                    intent.putExtra("path", photoPath);
                    intent.putExtra("photo", bitmap);
                    ActivityNavigator.finishWithResultSlideRight(activity, intent, 4099);
                } catch (Exception e) {
                    Log.e("abc", "保存图片失败=" + e.toString());
                    e.printStackTrace();
                    ActivityNavigator.finishSlideRight(activity);
                }
            }
        }
    }

    /**
     * @param uri
     * @Title: cropPhoto
     * @Description: 截图
     * @return void 返回类型
     */

    public void cropPhoto(Uri uri) {
        // Requests a square 1:1 crop scaled to 160 by 160 pixels and returned inline as data. It
        // comes back under request code 4098.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 160);
        i.putExtra("outputY", 160);
        i.putExtra("return-data", true);
        startActivityForResult(i, 4098);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_menu);
        activity = this;
        // A missing "flag" defaults to 0, the mode without cropping.
        pickMode = getIntent().getIntExtra("flag", 0);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qx:// 取消
            case R.id.tv_dis:// 放弃
                BaseApplication.removeActivity(this);
                ActivityNavigator.finishFade(activity);
                break;
            case R.id.tv_zx:// 拍摄
                // A timestamp name gives each tap a new file, which the 4097 branch then looks up
                // in imageDir.
                photoName = System.currentTimeMillis() + ".png";
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(BaseApplication.imageDir, photoName);
                Uri fileUri = Uri.fromFile(file);
                i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(i, 4097);
                break;
            case R.id.tv_xc:// 相册
                // Set here as well, because in mode 1 a gallery image is cropped and then saved
                // under this name.
                photoName = System.currentTimeMillis() + ".png";
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4096);
                break;
            default:
                break;
        }
    }
}
