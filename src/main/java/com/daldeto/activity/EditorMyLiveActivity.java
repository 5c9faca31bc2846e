/*
 * Edits the current user's live room title and intro and saves them to the server. Each value is
 * kept twice: savedSubject and savedDesc hold the last values the server accepted, while subject
 * and desc hold the values returned by the child editors. refreshSaveState compares the two pairs
 * to show the save button and set hasChanges. A type 67 submit that succeeds makes the edited
 * values the saved ones. Leaving with unsaved edits asks for confirmation, and finishing after any
 * successful save returns RESULT_OK.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.CommonDialog;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.mylive.UpdateLiveDescActivity;
import com.daldeto.mylive.UpdateLiveSubActivity;

import java.io.IOException;

public class EditorMyLiveActivity extends BaseActivity{
	private EditorMyLiveActivity activity = this;
	private TextView titleView;
	private TextView saveButton;
	private TextView subjectView;
	private TextView descView;
	private String savedDesc;
	private String savedSubject;
	private String desc;
	private String subject;
	private String roomId;
	private String userId;
	/**
	 * True while either edited value differs from its saved copy. onBackPressed uses it to decide
	 * whether to ask before leaving.
	 */
	private boolean hasChanges;
	/**
	 * Set once a save succeeds and never cleared, so RESULT_OK is returned even if later edits are
	 * discarded.
	 */
	private boolean saved;
	private CommonDialog exitDialog;
	private Dialog loadingDialog;
	
	private void refreshSaveState() {
		// Example: savedSubject "A" and subject "B" make the button visible and hasChanges true. A
		// later successful save sets both to "B" and hides the button again.
		if (savedDesc.equals(desc) && savedSubject.equals(subject)) {
			saveButton.setVisibility(View.GONE);
			hasChanges = false;
		} else {
			saveButton.setVisibility(View.VISIBLE);
			hasChanges = true;
		}
	}
	
	private void submitChanges(){
		if(TextUtils.isEmpty(BaseApplication.userId))
        {
        	AppUtils.showToast(activity, "未登录");
        	return;
        }
		// Shown before the connection check. Every path below (offline, IOException, timeout,
		// reply) dismisses it.
		loadingDialog.show();
		UserModel.ModifyRoomInfoReq req = UserModel.ModifyRoomInfoReq
    			.newBuilder()
    			.setUserId(userId)
    			.setRoomId(roomId)
    			.setRoomIntro(desc)
    			.setRoomTitle(subject)
    			.build();
		AppUtils.log("请求参数="+req.toString());
		try {
			if(BaseApplication.isConnected()){
		    	byte[] body = HeartBeatHelper.buildPacket(67, req, false);
		    	new RequestTimeout(activity, body).setListener(new RequestTimeout.TimeOutListener() {
					
					@Override
					public void onTimeOut() {
						loadingDialog.dismiss();
						AppUtils.showToast(activity, "连接超时");
					}
				}).start();
		    } else {
		    	loadingDialog.dismiss();
		    }
		}catch (IOException e) {
			loadingDialog.dismiss();
			e.printStackTrace();
		}
	}
	
	@Override
	public void connectMessage(byte[] body) {
		UserModel.ModifyRoomInfoRsp rsp;
		try {
			int msgId = AppUtils.getMessageType(body);
			Object msg = AppUtils.parseMessage(body);
			switch (msgId) {
			case 67:
				rsp = (UserModel.ModifyRoomInfoRsp)msg;
				loadingDialog.dismiss();
				if(rsp.getResultCode() == 0){
					AppUtils.showToast(activity, "修改成功");
					// The saved copies change only on a zero result code, so a failed save leaves
					// the button visible for a retry.
					savedDesc = desc;
					savedSubject = subject;
					refreshSaveState();
					saved = true;
				}else{
					AppUtils.showToast(activity, "修改失败："+rsp.getResultMsg());
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish() {
		if (saved) {
			// Set before super.finish so the result reaches the caller.
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 5 and 6 match those passed in onClick. A cancelled result leaves the
		// values and the button state unchanged.
		if(requestCode == 5 && resultCode == RESULT_OK){
			subject = data.getStringExtra("sub");
			subjectView.setText(subject);
			refreshSaveState();
		}else if(requestCode == 6 && resultCode == RESULT_OK){
			desc = data.getStringExtra("desc");
			descView.setText(desc);
			refreshSaveState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		if (hasChanges) {
			// With unsaved edits, the back press waits on the dialog, whose positive button
			// finishes the activity. Otherwise the default back handling runs.
			exitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// A new bundle is made on each click and filled only for the two editor rows.
		Bundle args = new Bundle();
		switch (v.getId()) {
			case R.id.right:
				submitChanges();
			break;
			case R.id.left:
				onBackPressed();
			break;
			case R.id.line_subject:
				// The child editors start from the last saved value, not from an unsaved edit
				// already made on this screen.
				args.putString("sub", savedSubject);
				ActivityNavigator.startActivityForResultSlideLeft(this, UpdateLiveSubActivity.class, args, 5);
			break;
			case R.id.line_desc:
				args.putString("desc", savedDesc);
				ActivityNavigator.startActivityForResultSlideLeft(this, UpdateLiveDescActivity.class, args, 6);
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_my_live);
        saveButton = (TextView)findViewById(R.id.right);
        saveButton.setText("确定");
        saveButton.setTextColor(Color.WHITE);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("我的直播");
        
        userId = BaseApplication.userId;
        CommonModel.ExtendActorInfo actor = BaseApplication.userInfo.getActor();
        roomId = actor.getRoomId();
        // Both copies start equal, so the save button stays hidden until an editor returns a
        // different value.
        savedDesc = desc = actor.getRoomIntro();
        savedSubject = subject = actor.getRoomTitle();
        
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.line_subject).setOnClickListener(this);
        findViewById(R.id.line_desc).setOnClickListener(this);
        subjectView = (TextView) findViewById(R.id.tv_subject);
        descView = (TextView) findViewById(R.id.tv_desc);
        subjectView.setText(savedSubject);
        descView.setText(savedDesc);
        
        exitDialog = new CommonDialog(this);
        exitDialog
        .setOnClickListener2(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
            	case DialogInterface.BUTTON_POSITIVE:
                    // Only the positive button leaves the screen. Any other choice stays here with
                    // the edited values unchanged.
                    ActivityNavigator.finishSlideRight(activity);
                    break;
    			default:
    				break;
            	}
            }
        }).setMessage("您的信息已经变化。是否确定放弃修改？")
        .setTitle("温馨提示");    
        loadingDialog = DialogHelper.getInstance().createProgressDialog(this, "正在提交...");
	}

	
}
