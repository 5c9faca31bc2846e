/*
 * Previews one picture whose path arrives under the extra name. Leaving through the title button
 * or the back key deletes that file, while the confirm button passes the path in a one-item list
 * to FriendPublishActivity and finishes with result 4.
 */
package com.daldeto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class TackPicturePreviewActivity extends BaseActivity
{
	private TackPicturePreviewActivity activity = null;
	private LinearLayout leftLayout;
	private TextView titleText;
	private TextView rightText;
	private String imagePath;
	private ImageView image;

	private void initViews()
	{
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftLayout.setOnClickListener(activity);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("预览");
		titleText.setTextSize(16.0f);
		titleText.setTextColor(Color.parseColor("#ffffff"));

		rightText = (TextView) findViewById(R.id.right);
		rightText.setOnClickListener(activity);
		rightText.setBackgroundResource(R.drawable.ok_bg);
		rightText.setText("完成");
		rightText.setTextColor(Color.parseColor("#ffffff"));

		image = (ImageView) findViewById(R.id.image);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left:
			// Discarding the preview deletes the picture file before closing.
			AppUtils.deleteFile(new File(imagePath));
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			ArrayList<String> list = new ArrayList<String>();
			list.add(imagePath);
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putStringArrayList("list", list);
			ActivityNavigator.startActivitySlideLeft(activity, FriendPublishActivity.class, bundle);
			ActivityNavigator.finishWithResultSlideRight(activity, null, 4);
			break;
		default:
			break;}
		// Every click, handled above or not, is also passed to BaseActivity's onClick.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tack_picture_preview);
		activity = this;
		// An empty path stops setup here, before the views are looked up and the image loaded.
		imagePath = this.getIntent().getExtras().getString("name", "");
		if (imagePath == null || TextUtils.isEmpty(imagePath))
			return;
		initViews();
		AppUtils.loadImage(activity, image, imagePath, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key deletes the file, then the default key handling continues.
			AppUtils.deleteFile(new File(imagePath));
		}
		return super.onKeyDown(keyCode, event);
	}
}
