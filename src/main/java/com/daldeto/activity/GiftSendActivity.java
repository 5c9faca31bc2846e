/*
 * Lets the user pick how many of one gift to send in a live room and returns that choice to the
 * calling screen. onCreate decodes the gift and recipient protobuf bytes from the intent.
 * findViews wires the fixed buttons, buildNumberOptions makes one square option per entry in
 * BaseApplication.numberSenses and preselects the middle one, and loadGiftImage shows the picture.
 * The selectedNum field is written by the option click handlers and read by onClick when sending.
 * Sending compares the total cost with GiftViewActivity.balance, then either offers a recharge or
 * finishes with a result intent carrying gift, count and recipient.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要赠送的数量
 */
public class GiftSendActivity extends BaseActivity {
	private GiftSendActivity activity;

	private LinearLayout dismissLayout;
	private TextView titleText;
	private ImageView cancelImage;
	private TextView rechargeText;
	private TextView cancelText;
	private TextView sendText;
	private ImageView giftImage;
	private TextView numMsgText;
	private TextView coinText;
	private TextView wealthText;
	private LinearLayout giftContainer;

	/**
	 * Option views in the same order as BaseApplication.numberSenses; each view's id is its index
	 * in that list, which the click handler relies on to find the entry and restyle the row.
	 */
	private List<TextView> numberViews = new ArrayList<TextView>();

	private int screenWidth;
	private int screenHeight;
	private int screenWidthDp;

	private CommonModel.GiftData gift;

	/**
	 * Count currently chosen; it stays 0 when numberSenses is empty because nothing is then
	 * preselected, and the send branch multiplies it by the gift's coin price.
	 */
	private int selectedNum = 0;

	private CommonModel.UserInfo actor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_send);
		activity = this;

		// Both extras are serialized protobuf messages; the Gift extra is required, and without it
		// the screen closes before any view is built.
		byte[] datas = activity.getIntent().getExtras().getByteArray("Gift");
		byte[] actorData = activity.getIntent().getExtras().getByteArray("Actor");
		if (datas != null) {
			try {
				gift = CommonModel.GiftData.parseFrom(datas);
				if (actorData!=null) {
					actor = CommonModel.UserInfo.parseFrom(actorData);
				}else{
					// Without an Actor extra the recipient falls back to the actor info held
					// statically by LiveRoomActivity.
					actor = LiveRoomActivity.roomActorInfo;
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}else{
			ActivityNavigator.finishSlideRight(activity);
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		AppUtils.log("屏幕宽度=" + screenWidth + ",屏幕高度=" + screenHeight);

		screenWidthDp = AppUtils.px2dip(screenWidth);
		// findViews has to run before buildNumberOptions, which writes into numMsgText, coinText,
		// wealthText and giftContainer.
		findViews();
		buildNumberOptions();
		loadGiftImage();
	}

	private void loadGiftImage() {
		AppUtils.loadImage(activity, giftImage, gift.getImgUrl(), null);
	}

	private void buildNumberOptions() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				AppUtils.dip2px(activity, 40), AppUtils.dip2px(activity, 40));
		int margin = AppUtils.dip2px(activity, 5);
		params.setMargins(margin, margin, margin, margin);
		int i = 0;
		for (i = 0; i < BaseApplication.numberSenses.size(); i++) {
			TextView text = new TextView(activity);
			text.setId(i);
			// Middle position by integer division: five entries give index 2, and four entries
			// also give index 2.
			int index = BaseApplication.numberSenses.size()/2;
			text.setText(""+BaseApplication.numberSenses.get(i).getNumber());
			// 默认选中中间的数量
			if (i==index) {
				this.selectedNum = BaseApplication.numberSenses.get(i).getNumber();
				numMsgText.setText(selectedNum+gift.getUnit()+gift.getName()+BaseApplication.numberSenses.get(i).getSense());
				// Cost and wealth are the chosen count times the gift's per-unit values, e.g. 10
				// of a gift priced 5 shows 蜜币-50.
				coinText.setText("蜜币-"+selectedNum*gift.getDCoin());
				wealthText.setText("财富值+"+selectedNum*gift.getWealthValue());
				text.setBackgroundResource(R.drawable.live_gift_1);
			}else{
				text.setBackgroundResource(R.drawable.live_gift_0);
			}
			text.setTextSize(15);
			text.setTextColor(Color.parseColor("#989898"));
			text.setGravity(Gravity.CENTER);
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds the entry by the view id, which was set to the loop index, so ids and
					// list positions must stay aligned.
					selectedNum = BaseApplication.numberSenses.get(v.getId()).getNumber();
					numMsgText.setText(selectedNum+gift.getUnit()+gift.getName()+BaseApplication.numberSenses.get(v.getId()).getSense());
					coinText.setText("蜜币-"+selectedNum*gift.getDCoin());
					wealthText.setText("财富值+"+selectedNum*gift.getWealthValue());
					// Highlights only the tapped option and resets every other one to the
					// unselected background and grey text.
					for (int i = 0; i < numberViews.size(); i++) {
						if (v.getId() == i) {
							numberViews.get(i).setBackgroundResource(R.drawable.live_gift_1);
							numberViews.get(i).setTextColor(Color.parseColor("#ffae00"));
						} else {
							numberViews.get(i).setBackgroundResource(R.drawable.live_gift_0);
							numberViews.get(i).setTextColor(Color.parseColor("#989898"));
						}
					}
					// The analytics event records room and gift, with the chosen count as the
					// event value.
					Map<String, String> map = new HashMap<String, String>();
					map.put("roomNo", LiveRoomActivity.roomId);
					map.put("giftId", ""+gift.getId());
					MobclickAgent.onEventValue(activity,"live_gift_num_choose",map,selectedNum);
				}

			});
			numberViews.add(text);
			giftContainer.addView(text, params);
		}
	}

	private void findViews() {
		dismissLayout = (LinearLayout) findViewById(R.id.linear_dismiss);
		// The activity itself is the click listener; its onClick dispatches on these view ids.
		dismissLayout.setOnClickListener(activity);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("选择赠送数量");
		cancelImage = (ImageView) findViewById(R.id.image_cancel);
		cancelImage.setOnClickListener(activity);
		rechargeText = (TextView) findViewById(R.id.tv_recharge);
		rechargeText.setOnClickListener(activity);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(activity);
		sendText = (TextView) findViewById(R.id.tv_send);
		sendText.setOnClickListener(activity);
		giftImage = (ImageView) findViewById(R.id.image_gift);
		numMsgText = (TextView) findViewById(R.id.tv_num_msg);
		coinText = (TextView) findViewById(R.id.tv_coin);
		wealthText = (TextView) findViewById(R.id.tv_wealth);
		giftContainer = (LinearLayout) findViewById(R.id.linear);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("roomNo", LiveRoomActivity.roomId);
		map.put("giftId", ""+gift.getId());
		switch (v.getId()) {
		case R.id.linear_dismiss:
		case R.id.tv_cancel:
			// Tapping outside or Cancel logs a back event before closing; the close icon closes
			// without logging.
			MobclickAgent.onEvent(this,"live_gift_num_back",map);
			ActivityNavigator.finishFade(activity);
			break;
		case R.id.image_cancel:
			ActivityNavigator.finishFade(activity);
			break;
		case R.id.tv_recharge:
			MobclickAgent.onEvent(activity,"live_gift_pay",map);
			ActivityNavigator.startActivitySlideLeft(activity,RechargeActivity.class, null);
			break;
		case R.id.tv_send:
			map.put("num", ""+selectedNum);
			// Total cost is count times the per-unit coin price, compared with the balance last
			// received by GiftViewActivity; e.g. 10 × 5 = 50 against a balance of 30 takes this
			// branch.
			if (selectedNum*gift.getDCoin() > GiftViewActivity.balance) {
				AppUtils.showToast(activity, "您蜜币不足,请充值");
				showRechargeDialog();
				MobclickAgent.onEventValue(this,"live_gift_not_enough",map,selectedNum);
				// This return skips super.onClick when the balance is too low.
				return;
			}
			MobclickAgent.onEventValue(this,"live_gift_send_btn",map,selectedNum);
			// The result carries gift id and count plus the recipient's id, nickname and sex;
			// GiftViewActivity matches the same result code in onActivityResult.
			Intent intent = new Intent();
			intent.putExtra("giftId", gift.getId());
			intent.putExtra("giftNUm", selectedNum);
			intent.putExtra("actorId", actor.getUser().getId());
			intent.putExtra("actorName", actor.getUser().getNickName());
			intent.putExtra("sex", actor.getUser().getSex());
			ActivityNavigator.finishWithResultFade(activity, intent,
					39320);
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	/**
	 * The listener is set on the shared DialogHelper instance after the dialog is shown; both
	 * buttons dismiss the dialog, and confirm also opens the recharge screen.
	 */
	private void showRechargeDialog() {
		final Dialog dialog = DialogHelper.getInstance().createConfirmDialog(
				this, "是否跳转充值页面?", "还是算了", "现在就去", false);
		dialog.show();
		DialogHelper.getInstance().setConfirmListener(
				new DialogHelper.ConfirmListener() {

					@Override
					public void onConfirm(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ActivityNavigator.startActivitySlideLeft(activity, RechargeActivity.class, null);
					}

					@Override
					public void onCancel(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed here and closes with the fade transition; other keys return false
		// without calling super.
		case KeyEvent.KEYCODE_BACK:
			ActivityNavigator.finishFade(activity);
			return true;

		default:
			break;
		}
		return false;
	}
}
