/*
 * Shows the device's images in a grid for picking photos to publish, with a camera entry as the
 * first cell. The adapter is given the number of images already chosen, and each select or
 * deselect callback updates the counter on the done button. A photo taken with the camera goes to
 * a preview screen. The done button sends the chosen paths to the publish screen and closes this
 * one.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.adapter.PhotoPickerAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.PhotoInfo;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布蜜圈时选择手机中的图片, 或拍一张照片
 * "size": 发布页已选的图片数, 一次最多共 9 张
 * 选好后把路径列表 "list" 交给 FriendPublishActivity
 */
public class FriendChooseImagesActivity extends BaseActivity implements
        PhotoPickerAdapter.PhotoPickerListener {

    private FriendChooseImagesActivity activity;
    private TextView doneView;
    private PhotoPickerAdapter adapter;
    /**
     * The images already picked on the publish screen; the counter shows how many of the remaining
     * 9 - chosenCount slots this grid's selection uses.
     */
    private int chosenCount;
    /**
     * The file name of the pending camera shot, kept so onActivityResult can find the file the
     * camera wrote; it is null until a shot is requested.
     */
    private String photoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_choose_images);
        activity = this;
        chosenCount = getIntent().getIntExtra("size", 0);
        findViewById(R.id.choose_images_back).setOnClickListener(this);
        doneView = (TextView) findViewById(R.id.choose_images_done);
        doneView.setOnClickListener(this);
        GridView gridView = (GridView) findViewById(R.id.choose_images_grid);
        adapter = new PhotoPickerAdapter(loadPhotos(), activity, chosenCount, this);
        gridView.setAdapter(adapter);
        showCount();
    }

    /**
     * 手机中的图片, 最新的在前; 第一项是拍照
     */
    private List<PhotoInfo> loadPhotos() {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        // The empty PhotoInfo at index 0 is the camera cell, which is why the logged image count
        // subtracts one.
        photos.add(new PhotoInfo());
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The cursor columns are read by index in the order of columns: 0 is the id, 1 the file
        // path and 2 the bucket name.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, and then only the camera cell is shown; rows without a file path
        // are skipped.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null) {
                    photos.add(new PhotoInfo(cursor.getLong(0), path, cursor.getString(2)));
                }
            }
            cursor.close();
        }
        AppUtils.log("FriendChooseImagesActivity", "图片数=" + (photos.size() - 1));
        return photos;
    }

    private void showCount() {
        // With 3 images already chosen and 2 selected here, the counter reads (2/6).
        doneView.setText("完成(" + adapter.getSelectedCount() + "/" + (9 - chosenCount) + ")");
    }

    @Override
    public void onAddClicked() {
        // 拍照, 照片存到图片目录, 拍好后预览
        photoName = System.currentTimeMillis() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to that file under
        // BaseApplication.imageDir instead of returning a thumbnail; the millisecond time keeps
        // the name apart from earlier shots.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(BaseApplication.imageDir, photoName)));
        startActivityForResult(intent, 4097);
    }

    @Override
    public void onImageSelected(int index) {
        showCount();
    }

    @Override
    public void onImageDeselected(int index) {
        showCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success of the capture is judged by whether the file exists, not by resultCode, so a
        // cancelled shot that wrote no file opens no preview.
        if (requestCode == 4097 && photoName != null) {
            File image = new File(BaseApplication.imageDir, photoName);
            if (image.exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("name", image.getAbsolutePath());
                // The preview reports back through this method with request 4098; a result code of
                // 4 from it takes the second branch and closes this screen.
                ActivityNavigator.startActivityForResultSlideLeft(activity,
                        TackPicturePreviewActivity.class, bundle, 4098);
            }
        } else if (resultCode == 4) {
            // 预览页已把照片交给发布页
            ActivityNavigator.finishSlideRight(activity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_images_back:
                ActivityNavigator.finishSlideRight(activity);
                break;
            case R.id.choose_images_done:
                ArrayList<String> paths = adapter.getSelectedPaths();
                // An empty selection keeps the screen open and returns before the base click call.
                if (paths.size() == 0) {
                    AppUtils.showToast(activity, "请选择图片");
                    return;
                }
                // 发布页已打开时回到它并追加图片(onNewIntent), 否则新开发布页
                Intent intent = new Intent(activity, FriendPublishActivity.class);
                intent.putStringArrayListExtra("list", new ArrayList<String>(paths));
                // CLEAR_TOP together with SINGLE_TOP reuses a publish screen that is already
                // running and closes the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                ActivityNavigator.finishSlideRight(activity);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
