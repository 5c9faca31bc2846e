package com.daldeto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

/**
 * 
* @ClassName: AccountManagerActivity
* @Description: 账号管理页面
*
 */
public class AccountManagerActivity extends BaseActivity {
	private LinearLayout leftButton;
	private TextView titleView;
	private AccountManagerActivity activity;
	/**
	 * 当前帐号
	 */
	private TextView currentAccountView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_acount_manage);
		activity = this;
		initViews();
	}

	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("帐号管理");
		titleView.setTextSize(16);
		currentAccountView = (TextView)findViewById(R.id.current_account);
		CommonModel.UserInfo userInfo = BaseApplication.userInfo;
		// When no user info is loaded, the account view keeps whatever text the layout gives it.
		if(userInfo != null){
			// Reads through getUser(), so the user info object must carry a user whenever it is
			// non-null.
			currentAccountView.setText(userInfo.getUser().getMobilePhone());
		}
		findViewById(R.id.line_pwd).setOnClickListener(this);
		findViewById(R.id.line_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_pwd:
			ActivityNavigator.startActivitySlideLeft(activity, ModifyPassWordActivity.class, null);
			break;
		case R.id.line_phone:
			Bundle bundle=new Bundle();
			bundle.putInt("todo",4);
			ActivityNavigator.startActivitySlideLeft(activity, RegistActivity.class, bundle);
			break;
		case R.id.left:
			onBackPressed();			
			break;
		default:
			break;
		}
		// Runs after every branch, so the base class also sees clicks on the two rows and the back
		// control.
		super.onClick(v);
	}
	
}
