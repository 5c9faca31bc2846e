/*
 * Shows a picture from local storage: onCreate reads the file path from the launching Intent's
 * "picPath" extra and has Picasso load that file, scaled to fit, into the layout's ImageView.
 */
package com.daldeto.userlive;

import android.os.Bundle;
import android.widget.ImageView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class EditMobileLiveActivity extends BaseActivity {
	private String picPath;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mobile_live);

		imageView = (ImageView) findViewById(R.id.imageview);

		picPath = getIntent().getStringExtra("picPath");
		Picasso.with(context).load(new File(picPath)).fit().into(imageView);
	}
}
