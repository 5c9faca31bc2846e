/*
 * Lets the logged-in user change their account name on the server after confirming it in a dialog.
 * The right title button checks the trimmed text and opens a confirmation dialog. The dialog's
 * positive button calls submitAccount, which builds a ModifyUserInfoReq, packs it as message type
 * 26 and sends it through a RequestTimeout while a progress dialog is shown. The reply comes back
 * through connectMessage, which cancels the timeout, hides the dialog and sets modified when the
 * result code is 0. onBackPressed returns the edited text as RESULT_OK only when modified is set.
 */
package com.daldeto.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.CommonDialog;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;

import java.io.IOException;

public class UpdateAccountActivity extends BaseActivity{
	
	
	private EditText accountEdit;
	
	private TextView title,rightButton,hintView;
	
	private UpdateAccountActivity activity;
	
	/**
	 * Set only by a successful ModifyUserInfoRsp in connectMessage; onBackPressed checks it to
	 * decide whether to report the new account to the caller.
	 */
	private boolean modified;
	
	private String userId;
	/**
	 * Holds the RequestTimeout from the latest submit so that connectMessage can cancel it when
	 * the reply arrives.
	 */
	private RequestTimeout request;
	
	private CommonDialog messageDialog;
	
	private Dialog loadingDialog;
	
	/**
	 * Called once from onCreate. submitAccount and connectMessage show and hide this same
	 * loadingDialog, and onClick reuses messageDialog, replacing its title on every click.
	 */
	private void initDialogs(){
		
		loadingDialog = DialogHelper.getInstance().createProgressDialog(this, "正在提交。。。");
		
		messageDialog = new CommonDialog(this).setMessage(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mihao);
		activity=this;
		title=(TextView) findViewById(R.id.title);
		title.setText("修改蜜号");
		findViewById(R.id.left).setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setText("提交");
		rightButton.setOnClickListener(this);
		hintView =  (TextView) findViewById(R.id.tv_hint);
		hintView.setText(getString(R.string.account_change_hint));
		accountEdit=(EditText) findViewById(R.id.nickchange);
		String account=getIntent().getStringExtra("account");
		accountEdit.setText(account);
		// The account extra may be missing, so the length falls back to 0; the cursor then lands
		// after any prefilled text without dereferencing null.
		int length = account == null?0:account.length();
		accountEdit.setSelection(length);
		// Read once here and sent in every request; submitAccount checks the application-wide
		// value again at submit time.
		userId = BaseApplication.userId;
		
		initDialogs();
	}
	
	
	/**
	 * Reached only from the confirmation dialog's positive button. With no logged-in user it shows
	 * a toast and returns; otherwise the loading dialog opens before sending, so it covers the
	 * whole round trip.
	 */
	private void submitAccount(){
		if(TextUtils.isEmpty(BaseApplication.userId)){
			AppUtils.showToast(activity, "未登录");
			return;
		}
		
		String account = accountEdit.getText().toString().trim();
		
		loadingDialog.show();
		
		CommonModel.UserInfo.Builder range=CommonModel.UserInfo.newBuilder();
		// Only the account field of the nested user builder is set, so the request carries just
		// that one change.
		range.getUserBuilder().setAccount(account);
		CommonModel.UserInfo userInfo = range.build();
		
		UserModel.ModifyUserInfoReq req=UserModel.ModifyUserInfoReq.newBuilder()
												.setUserid(userId)
												.setInfo(userInfo).build();
		AppUtils.log("修改蜜号 请求参数="+req.toString());	
		try {
			// When there is no connection, nothing is sent and the loading dialog is dismissed at
			// once without a message.
			if(BaseApplication.isConnected()){
				byte[] data=HeartBeatHelper.buildPacket(26, req, false);
				
				// The timeout listener only hides the dialog and shows a toast; success is handled
				// by connectMessage.
				request = new RequestTimeout(activity, data).setListener(new RequestTimeout.TimeOutListener() {
					
					@Override
					public void onTimeOut() {
						loadingDialog.dismiss();
						AppUtils.showToast(activity, "连接超时");
					}
				});
				
				request.start();
			}else{
				loadingDialog.dismiss();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			final String account = accountEdit.getText().toString().trim();
			// The check uses the trimmed text, so input made only of spaces is rejected before any
			// dialog opens.
			if(TextUtils.isEmpty(account)){
				AppUtils.showToast(activity, "蜜号不能为空");
				return;
			}
			messageDialog.setTitle(String.format("您确定要将蜜号修改为：%s 吗？这将无法更改。", account))
				.setOnClickListener2(confirmListener);
			messageDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Without a successful change no result is set, and the caller gets Android's default
		// cancelled result. The text returned here is not trimmed.
		if(modified){
			String account = accountEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("account", account);
			setResult(Activity.RESULT_OK, intent);
		}
		
		super.onBackPressed();
	}
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				submitAccount();
			}
		}
	};
	@Override
	public void connectMessage(byte[] msg) {
		try {
			if (msg.length >= 8) {
				Object object = AppUtils.parseMessage(msg);
				if (object instanceof UserModel.ModifyUserInfoRsp) {
					request.cancel();
					loadingDialog.dismiss();
					UserModel.ModifyUserInfoRsp rsp = (UserModel.ModifyUserInfoRsp) object;
					
					AppUtils.log("修改用户 返回="+object.toString());
					
					// Result code 0 counts as success; any other code shows the server's result
					// message, and modified stays as it was.
					if(rsp.getResultCode() == 0){
						AppUtils.showToast(this, "修改成功");
						
						modified = true;
						
					}else{
						AppUtils.showToast(this, "修改失败："+rsp.getResultMsg());
					}
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}
}
