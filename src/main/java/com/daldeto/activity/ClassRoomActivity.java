/*
 * Shows a room list screen for one room name and id passed in the launching intent, with two tabs
 * that each swap a fragment into the R.id.linear container. onCreate reads the extras, wires the
 * header and tab clicks, then opens the popular tab. onClick and the back key both log the same
 * analytics event and finish with a slide-right animation. Each tab click builds a fresh fragment
 * from the same roomName and roomId and recolors both tabs so the chosen one stands out.
 */
package com.daldeto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.fragment.LatestBillFragment;
import com.daldeto.fragment.PopularBillFragment;
import com.daldeto.util.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

public class ClassRoomActivity extends BaseActivity{
	private ClassRoomActivity activity;
	private LatestBillFragment newRoomFragment;
	private PopularBillFragment hotRoomFragment;
	private String roomName;
	private String roomId;
	private LinearLayout leftLayout;
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;
	private TextView newTab;
	private TextView hotTab;
	
	/**
	 * Builds a new PopularBillFragment on every call rather than reusing hotRoomFragment, so each
	 * tab switch replaces the container content and pushes one more back-stack entry. The back key
	 * never pops those entries, because onKeyDown finishes the activity instead.
	 */
	private void showHotRooms(){
		Bundle args = new Bundle();
		args.putString("roomName", roomName);
		args.putString("roomId", roomId);
		hotRoomFragment =PopularBillFragment.newInstance(args);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.linear, hotRoomFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Same steps as showHotRooms but with LatestBillFragment. Both store the room name and id
	 * under the keys "roomName" and "roomId", so the fragments must read them by those keys.
	 */
	private void showNewRooms(){
		Bundle args = new Bundle();
		args.putString("roomName", roomName);
		args.putString("roomId", roomId);
		newRoomFragment =LatestBillFragment.newInstance(args);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.linear, newRoomFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private void initViews(){
		leftLayout = (LinearLayout)findViewById(R.id.left);
		leftText = (TextView)findViewById(R.id.tv_left);
		leftText.setText("");
		leftText.setTextSize(13);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		// activity must already be assigned in onCreate before this runs, or the click listeners
		// set here would be null.
		leftLayout.setOnClickListener(activity);
		titleText = (TextView)findViewById(R.id.title);
		rightText = (TextView)findViewById(R.id.right);
		rightText.setVisibility(View.GONE);
		titleText.setText(roomName);
		titleText.setTextSize(16);
		titleText.setTextColor(Color.parseColor("#fbde02"));
		
		newTab = (TextView)findViewById(R.id.tv_new);
		newTab.setOnClickListener(activity);
		hotTab = (TextView)findViewById(R.id.tv_hot);
		hotTab.setOnClickListener(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_class_room);
		// Assigned before initViews because initViews registers this field as the click listener.
		this.activity = this;
		// getString falls back to an empty string when the extra is absent, so the title can be
		// blank.
		roomName = getIntent().getExtras().getString("roomName","");
		roomId = getIntent().getExtras().getString("roomId","");	
		initViews();
		showHotRooms();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			MobclickAgent.onEvent(this, "livemore_close");
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.tv_new:
			showNewRooms();
			// The selected tab gets the darker background and white text, and the other tab is
			// dimmed to grey.
			newTab.setBackgroundColor(Color.parseColor("#222028"));
			newTab.setTextColor(Color.parseColor("#ffffff"));
			hotTab.setBackgroundColor(Color.parseColor("#1d1b22"));
			hotTab.setTextColor(Color.parseColor("#777777"));
			break;
		case R.id.tv_hot:
			showHotRooms();
			hotTab.setBackgroundColor(Color.parseColor("#222028"));
			hotTab.setTextColor(Color.parseColor("#ffffff"));
			newTab.setBackgroundColor(Color.parseColor("#1d1b22"));
			newTab.setTextColor(Color.parseColor("#777777"));
			break;
		default:
			break;
		}
		// Every click, including ids not matched above, is also passed on to the base class.
		super.onClick(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed. Any other key returns false so the system handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			MobclickAgent.onEvent(this, "livemore_close");
			ActivityNavigator.finishSlideRight(activity);
			handled = true;
		}
		return handled;
	}
	
}
