/*
 * Shows the gift panel of a live room: a row of tabs, one per entry in BaseApplication.giftGroups,
 * each with an orange indicator strip and a GiftPagerFragment swapped into the fragment area.
 * onCreate requests a gift update when either cached gift collection is empty, and reads roomId
 * before the fragments are built so each one receives it. It then builds indicators, tabs and
 * fragments in that order, shows the first group and asks the server for the coin balance.
 * connectMessage stores the balance reply in the static balance field, which GiftSendActivity
 * reads, and a result from the send screen is handed on to this activity's caller.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.fragment.GiftPagerFragment;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开底部菜单，底部菜单包含礼物
 */
public class GiftViewActivity extends BaseActivity implements XListView.IXListViewListener {
	private GiftViewActivity activity;
	private LinearLayout dismissLayout;
	
	private TextView balanceText;
	private ImageView cancelImage;
	private TextView rechargeText;
	
	private LinearLayout fragmentLayout;
	private LinearLayout tabLayout;
	private LinearLayout pointLayout;

	private List<TextView> pointViews = new ArrayList<TextView>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	private int screenWidth;
	private int screenHeight;
	private int screenWidthDp;
	
	private String roomId;
	
	/**
	 * Static so GiftSendActivity can compare a gift's total cost against it; it holds the last
	 * value received and is 0 until a reply arrives.
	 */
	public static float balance = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_view);
		activity = this;

		// Either cache being empty triggers the update request, with the stored gift version key
		// reset first.
		if (BaseApplication.giftMap.size() == 0
				|| BaseApplication.giftGroups.size() == 0) {
			try {
				// 重置礼物版本号
				PrefsHelper.putString(activity, "Updata_Gift_Version", "");
				BaseApplication.requestGiftUpdate();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AppUtils.log("屏幕宽度=" + screenWidth + ",屏幕高度=" + screenHeight);

		screenWidthDp = AppUtils.px2dip(screenWidth);
		
		// 创建礼物页之前读取,以便传给各页
		roomId = getIntent().getStringExtra("roomId");
		
		findViews();
		initTabs();
		// Guarded because fragments exist only when giftGroups is non-empty, so fragments.get(0)
		// would have no element otherwise.
		if (BaseApplication.giftGroups.size()>0) {
			showFragment(0);
		}
		
		try {
			requestBalance();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	private void requestBalance() throws IOException{
		UserModel.BalanceReq.Builder builder = UserModel.BalanceReq.newBuilder();
		builder.setUid(BaseApplication.userId);
		UserModel.BalanceReq req = builder.build();
		AppUtils.log("获取个人蜜币余额="+req.toString());
		// The request is always built but only sent while connected; the reply comes back later
		// through connectMessage.
		if (BaseApplication.isConnected()) {
			// 43: 余额请求
			byte[] data = HeartBeatHelper.buildPacket(
					43, req, false);
			BaseApplication.mConnection.a(data);
		}
	}
	
	private void findViews() {
		dismissLayout = (LinearLayout) findViewById(R.id.linear_dismiss);
		dismissLayout.setOnClickListener(activity);
		balanceText = (TextView) findViewById(R.id.tv_title);
		cancelImage = (ImageView) findViewById(R.id.image_cancel);
		cancelImage.setOnClickListener(activity);
		rechargeText = (TextView) findViewById(R.id.tv_recharge);
		rechargeText.setOnClickListener(activity);
		fragmentLayout = (LinearLayout) findViewById(R.id.linear_fragment);
		tabLayout = (LinearLayout) findViewById(R.id.linear_tv);
		pointLayout = (LinearLayout) findViewById(R.id.linear_point);
	}

	private void initTabs() {
		// Indicators, tabs and fragments all come from the same giftGroups list, so index i means
		// the same group in pointViews, tab ids and fragments.
		if (BaseApplication.giftGroups.size() > 0) {
			createIndicators();
			createTabs();
			createFragments();
		}
	}

	private void createFragments() {
		for (int i = 0; i < BaseApplication.giftGroups.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("index", i);
			bundle.putString("name", BaseApplication.giftGroups.get(i).getName());
			bundle.putString("roomId", roomId);
			GiftPagerFragment homeFragment = GiftPagerFragment
					.newInstance(bundle);
			fragments.add(homeFragment);
		}
	}

	private void createTabs() {
		// Zero width with weight 1 splits the row equally among the tabs.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < BaseApplication.giftGroups.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setTextColor(Color.parseColor("#686868"));
			tv.setTextSize(15);
			tv.setPadding(AppUtils.dip2px(activity, 10),
					AppUtils.dip2px(activity, 10),
					AppUtils.dip2px(activity, 10),
					AppUtils.dip2px(activity, 10));
			tv.setGravity(Gravity.CENTER);
			final String tabName = BaseApplication.giftGroups.get(i).getName();
			tv.setText(BaseApplication.giftGroups.get(i).getName());
			tv.setBackgroundColor(Color.parseColor("#ffffff"));

			// The tab id is its group index, which the click handler uses to pick the indicator
			// and fragment.
			tv.setId(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows only the tapped tab's indicator; INVISIBLE keeps the others' space so
					// each strip stays under its tab.
					for (int i = 0; i < pointViews.size(); i++) {
						if (v.getId() == i) {
							pointViews.get(i).setVisibility(View.VISIBLE);
						} else {
							pointViews.get(i).setVisibility(View.INVISIBLE);
						}
					}
					showFragment(v.getId());
					Map<String, String> map = new HashMap<String, String>();
					map.put("roomNo", roomId);
					map.put("tabName", tabName);
					MobclickAgent.onEvent(activity,"live_gifttab_change",map);
				}
			});
			tabLayout.addView(tv, tvParams);

			// 创建分隔线
			TextView line = new TextView(activity);
			// Each group adds a tab then this divider, so after the loop the last divider sits at
			// index 2n-1 (with 3 groups, views 0 to 5, index 5), which the call after the loop
			// removes.
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					1, ViewGroup.LayoutParams.MATCH_PARENT);
			line.setBackgroundColor(getResources().getColor(R.color.line_live));
			lineParams.setMargins(0, AppUtils.dip2px(activity, 8), 0, AppUtils.dip2px(activity, 8));
			tabLayout.addView(line, lineParams);
		}
		// 去掉最后一条分隔线
		tabLayout.removeViewAt(BaseApplication.giftGroups.size() * 2 - 1);
	}

	private void createIndicators() {
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < BaseApplication.giftGroups.size(); i++) {
			TextView tv = new TextView(activity);
			tv.setBackgroundColor(getResources().getColor(R.color.orange));
			// Only the first indicator starts visible, matching the showFragment(0) call in
			// onCreate.
			if (i == 0) {
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
			}
			pointLayout.addView(tv, tvParams);
			pointViews.add(tv);
		}
	}

	@Override
	public void onRefresh() {
	}
	
	protected void showFragment(int position) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Each switch replaces the content and pushes a back-stack entry; the back key itself is
		// handled by onKeyDown, which closes the activity.
		fTransaction.replace(R.id.linear_fragment, fragments.get(position));
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void connectMessage(byte[] data) {
		try {
			// Messages shorter than 8 bytes are dropped before type and body are parsed.
			if (data.length < 8) {
				return;
			}
			int msgType = AppUtils.getMessageType(data);
			Object obj = AppUtils.parseMessage(data);
			if (obj == null) {
				return;
			}
			switch (msgType) {
			// 43: 余额响应
			case 43:
				UserModel.BalanceRsp balanceRsp = (UserModel.BalanceRsp)obj;
				if (balanceRsp.getResultCode() == 0) {
					// A result code of 0 updates the shared balance; the title shows it cast to
					// long, so 12.7 appears as 12.
					balance = balanceRsp.getBalance().getDCoin();
					balanceText.setText("余额："+(long)balance+"蜜币");
				}
				break;
			default:
				break;
			}
		} catch (IOException e) {
			AppUtils.log("返回数据解析出错="+e.toString());
			e.printStackTrace();
		}

		// Reached only by messages that passed the length and parse checks; those early returns
		// skip super.
		super.connectMessage(data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// The send screen's result code; its intent is passed on unchanged by finishing this
		// activity with the same code, so the caller gets the chosen gift, count and recipient.
		case 39320:
			if (data != null) {
				ActivityNavigator.finishWithResultFade(activity,data, 39320);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomId", roomId);
		switch (v.getId()) {
		// Tapping outside and the close icon both log the same close event under the roomId key.
		case R.id.linear_dismiss:
			MobclickAgent.onEvent(activity,"live_gift_close",map);
			ActivityNavigator.finishFade(activity);
			break;
		case R.id.image_cancel:
			MobclickAgent.onEvent(activity,"live_gift_close",map);
			ActivityNavigator.finishFade(activity);
			break;
		case R.id.tv_recharge:
			MobclickAgent.onEvent(activity,"live_gift_pay",map);
			ActivityNavigator.startActivitySlideLeft(activity,RechargeActivity.class, null);
			break;

		default:
			break;
		}

		super.onClick(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityNavigator.finishFade(activity);
			return true;
		default:
			break;
		}
		return false;
	}
}
