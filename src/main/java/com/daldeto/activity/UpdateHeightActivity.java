/*
 * Edits a height that is prefilled from the "oldheight" extra and returns it as an int "height"
 * extra with result code 5. Both the title back button and the system back go through back(),
 * which will not leave while the field is empty.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

public class UpdateHeightActivity extends BaseActivity{

	private UpdateHeightActivity activity;
	
	private TextView title;
	
	private EditText heightEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_height);
		activity=this;
		title=(TextView) findViewById(R.id.title);
		title.setText("修改身高");
		findViewById(R.id.left).setOnClickListener(this);
		heightEdit=(EditText) findViewById(R.id.heightchange);
		heightEdit.setText(getIntent().getStringExtra("oldheight"));
		Editable ea = heightEdit.getText();
		// Puts the cursor after the prefilled text, ready for editing.
		Selection.setSelection(ea, ea.length());
	}
	
	/**
	 * With an empty field it shows a toast and the screen stays open, so it can only close once a
	 * value is entered. Otherwise the text is parsed as an int; for example "170" is returned as
	 * the int 170.
	 */
	public void back(){
		String height = heightEdit.getText().toString();
		if(TextUtils.isEmpty(height)){
			AppUtils.showToast(activity, "请输入身高");
		}else{
			int heightcm = Integer.parseInt(height);
			
			Intent intent = new Intent();
			intent.putExtra("height", heightcm);
			
			ActivityNavigator.finishWithResultSlideRight(activity, intent, 5);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.back();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		this.back();
	}	
	
}
