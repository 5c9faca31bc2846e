/*
 * Lets the user choose how many of one gift to send and returns the gift id and count as the
 * RESULT_OK extras "giftId" and "giftttnum". When opened with a "giftId" extra, it shows that gift
 * and hides the mall button. Without that extra, it preselects the cheapest gift and offers
 * GiftMallActivity, whose confirmed result is passed straight back. onCreate requests the balance
 * with message type 43, and connectMessage stores the reply in the static coinBalance, which the
 * send check and the mall screen read.
 */
package com.daldeto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UpdataModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.CommonDialog;
import com.daldeto.util.RequestTimeout;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class GiftPanelActivity extends BaseActivity {
	private CommonDialog dialog;
	private CommonModel.GiftData selectedGift;
	private LayoutInflater inflater;
	private LinearLayout numberLayout;
	private TextView numMsgView, coinView, wealthView;
	private TextView cancelView, sendView;
	private ImageView giftImage;
	private Button mallButton;
	/**
	 * It is static so GiftMallActivity can display it; it is reset to 0 whenever a panel is
	 * created and is set only when the type 43 reply arrives.
	 */
	public static long coinBalance;
	/**
	 * selectNumber sets this to the chosen quantity; it stays 0 if there are no quantity options.
	 */
	private int selectedCount = 0;// number of selected gift,init as 0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gift_panel);
		coinBalance = 0;
		// Touches outside the window do not dismiss the panel.
		setFinishOnTouchOutside(false);
		inflater = getLayoutInflater();
		numberLayout = (LinearLayout) findViewById(R.id.linear);
		numMsgView = (TextView) findViewById(R.id.tv_num_msg);
		coinView = (TextView) findViewById(R.id.tv_coin);
		wealthView = (TextView) findViewById(R.id.tv_wealth);
		giftImage = (ImageView) findViewById(R.id.image_gift);
		mallButton = (Button) findViewById(R.id.btn_gift_mall);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		sendView = (TextView) findViewById(R.id.tv_send);
		mallButton.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);

		// find selected gift
		int giftId = getIntent().getIntExtra("giftId", -1);
		if (giftId != -1) {// gift id found,selected specific gift
			selectedGift = BaseApplication.giftMap.get(giftId);
			mallButton.setVisibility(View.GONE);
		} else {// no gift id found,select cheapest one as default
			if (BaseApplication.giftMap.values().size() > 0) {// at least one
																// gift record
																// found
				Iterator<CommonModel.GiftData> iterator = BaseApplication.giftMap.values()
						.iterator();
				// The loop starts from the first gift and keeps only strictly cheaper ones, so on
				// a tie the gift met first stays selected; for example, prices 30, 10, 10 select
				// the first 10.
				selectedGift = iterator.next();
				while (iterator.hasNext()) {
					CommonModel.GiftData gift = iterator.next();
					if (gift.getDCoin() < selectedGift.getDCoin())
						selectedGift = gift;
				}
			} else {// no gift record found,close this page
				AppUtils.showToast(context, "未找到礼物信息");
				// With no gifts there is nothing to show, so the panel closes before the dialog
				// and the quantity views are prepared.
				finish();
				return;
			}
		} // end if-else

		dialog = new CommonDialog(this);
		dialog.setLeftText("还是算了").setRightText("现在就去").setTitle("是否跳转充值页面?")
				.setOnClickListener2(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (arg1 == DialogInterface.BUTTON_POSITIVE)
							ActivityNavigator.startActivitySlideLeft(context,
									RechargeActivity.class, null);
					}
				});

		// The request is sent only while connected; otherwise coinBalance stays 0.
		requestBalance();
		populateNumbers();
	}

	/*
	 * 初始化礼物图片和数量选项
	 */
	private void populateNumbers() {
		CommonModel.GiftData gift = selectedGift;
		AppUtils.loadImage(context, giftImage, gift.getImgUrl(), 0, R.drawable.gift,
				R.drawable.gift);
		List<UpdataModel.NumberSense> senses = BaseApplication.numberSenses;
		numberLayout.removeAllViews();// clear all
		for (int i = 0; i < senses.size(); i++) {
			TextView numView = (TextView) inflater.inflate(
					R.layout.litem_gift_panel_num, numberLayout, false);
			numView.setText(senses.get(i).getNumber() + "");
			// Each listener keeps its option's index, which is also its view's child position in
			// numberLayout.
			numView.setOnClickListener(new NumberClickListener(i));
			numberLayout.addView(numView);
		}// end for number sense
		// With 5 options, 5 / 2 = 2 picks the third; with 4 options, index 2 is the upper of the
		// two middle options.
		selectNumber(senses.size() / 2);// select middle number sense as default
										// selected one
	}

	/*
	 * highlight number sense view by giving number sense index
	 */
	private void selectNumber(int numberId) {
		List<UpdataModel.NumberSense> senses = BaseApplication.numberSenses;
		
		// iterate senses
		for (int i = 0; i < senses.size(); i++) {
			// Child i matches sense i because populateNumbers adds the views in the same order
			// after clearing the layout.
			TextView numView = (TextView) numberLayout.getChildAt(i);
			UpdataModel.NumberSense cSense = senses.get(i);
			if (numberId == i) {// this is selected sense
				numView.setBackgroundResource(R.drawable.live_gift_1);

				// 选中的个数
				int number = cSense.getNumber();
				numMsgView.setText(number + selectedGift.getUnit()
						+ selectedGift.getName() + cSense.getSense());
				// Totals are price times quantity: a 10-coin gift at quantity 99 shows 990.
				coinView.setText("蜜币-" + selectedGift.getDCoin() * number);
				wealthView.setText("财富值+" + selectedGift.getWealthValue()
						* number);

				selectedCount = number;// change the selected gift number
			} else {// this is not selected sense
				numView.setBackgroundResource(R.drawable.live_gift_0);
			}// end if-else
		}// end for sense iteration
	}

	/*
	 * get balance
	 */
	private void requestBalance() {
		UserModel.BalanceReq balanceReq = UserModel.BalanceReq.newBuilder()
				.setUid(BaseApplication.userId).build();
		AppUtils.log("获取个人蜜币余额=" + balanceReq.toString());

		if (BaseApplication.isConnected()) {
			RequestTimeout sendBalance = new RequestTimeout(context,
					43, balanceReq, false);
			sendBalance.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.tv_send:
			// The total cost is compared with the last known balance; until the reply arrives
			// coinBalance is 0, so any positive total opens the recharge dialog.
			if (selectedGift.getDCoin() * selectedCount > coinBalance) {
				AppUtils.showToast(context, "您蜜币不足,请充值");
				dialog.show();
			} else {// return the selected gift and count
				Intent data = new Intent();
				data.putExtra("giftId", selectedGift.getId());
				data.putExtra("giftttnum", selectedCount);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.tv_cancel:
			onBackPressed();
			break;
		case R.id.btn_gift_mall:
			// Request code 5 is matched in onActivityResult below.
			ActivityNavigator.startActivityForResultDrownIn(context,
					GiftMallActivity.class, null,
					5);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The mall's data already carries the id and count chosen in a nested panel, so it is
		// returned unchanged.
		if (requestCode == 5
				&& resultCode == RESULT_OK) {
			// pass the gift chosen in the mall back
			setResult(RESULT_OK, data);
			finish();
			// This replaces the exit animation that finish set, so the panel closes without
			// animation while the screens unwind.
			overridePendingTransition(0, 0);
		}
	}

	private class NumberClickListener implements View.OnClickListener {
		int index;

		public NumberClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			selectNumber(index);
		}
	}// end clicker class

	@Override
	public void finish() {
		super.finish();
		// Closing after send or cancel plays the pop exit animation.
		overridePendingTransition(0, R.anim.pop_exit);
	}

	@Override
	public void connectMessage(byte[] bytes) {
		try {
			// The type is read before parsing; only type 43, matching the balance request, is
			// handled, and its coin value is stored as a long.
			int MesType = AppUtils.getMessageType(bytes);
			Object message = null;
			message = AppUtils.parseMessage(bytes);
			if (MesType == 43) {// 获取余额返回
				UserModel.BalanceRsp balanceRsp = (UserModel.BalanceRsp) message;
				AppUtils.log("GiftPanelAct", balanceRsp.toString());
				coinBalance = (long) balanceRsp.getBalance().getDCoin();
			}// end if

		} catch (IOException e) {// 解析数据错误
			AppUtils.log("返回数据解析出错=" + e.toString());
			e.printStackTrace();
		}
	}
}// end panel
