/*
 * Shows the gift catalogue as two tabbed lists, built from the "普通" and "豪华" groups in
 * BaseApplication.giftGroups, with three gifts per row. Tapping a gift opens GiftPanelActivity for
 * that gift id with request code 4615. When the panel returns RESULT_OK, its data goes back
 * unchanged to whoever opened this screen, and this screen closes. The coin label shows
 * GiftPanelActivity.coinBalance as it stands when this screen is created, and the right button
 * opens RechargeActivity.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UpdataModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftMallActivity extends BaseActivity {
	private View normalTab, luxuryTab;
	private ListView normalListView, luxuryListView;
	private GiftListAdapter normalAdapter, luxuryAdapter;
	private TextView coinView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gift_mall);
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		normalTab = findViewById(R.id.tab_gift_normal);
		luxuryTab = findViewById(R.id.tab_gift_luxury);
		normalListView = (ListView) findViewById(R.id.lv_gift_normal);
		luxuryListView = (ListView) findViewById(R.id.lv_gift_luxury);
		// Each adapter receives its group's gift list once; a missing group yields an empty list
		// and therefore zero rows.
		normalAdapter = new GiftListAdapter(getGiftList("普通"));
		luxuryAdapter = new GiftListAdapter(getGiftList("豪华"));
		normalListView.setAdapter(normalAdapter);
		luxuryListView.setAdapter(luxuryAdapter);

		normalTab.setOnClickListener(this);
		luxuryTab.setOnClickListener(this);
		selectTab(true);

		coinView = (TextView) findViewById(R.id.tv_my_coin);
		coinView.setText(GiftPanelActivity.coinBalance + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			ActivityNavigator.startActivitySlideLeft(context,
					RechargeActivity.class, null);
			break;
		case R.id.tab_gift_normal:
			selectTab(true);
			break;
		case R.id.tab_gift_luxury:
			selectTab(false);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4615 is the request code that GiftPanelLauncher uses, so only a confirmed choice from
		// the panel ends this screen; other results are ignored.
		if (requestCode == 4615
				&& resultCode == RESULT_OK) {// 礼物面板返回
			AppUtils.log("GiftMallAct", "礼物ID：" + data.getIntExtra("giftId", 0) + "；数量:"
					+ data.getIntExtra("giftttnum", 0));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void finish() {
		// Every call to finish here, including the result forwarding above, closes with a fade.
		super.finish();
		ActivityNavigator.transitionFade(this);
	}

	/**
	 * Exactly one tab is marked selected and one list is shown; GONE lets the visible list take
	 * the whole area.
	 */
	private void selectTab(Boolean isNormal) {
		if (isNormal) {
			normalTab.setSelected(true);
			luxuryTab.setSelected(false);
			normalListView.setVisibility(View.VISIBLE);
			luxuryListView.setVisibility(View.GONE);
		} else {
			normalTab.setSelected(false);
			luxuryTab.setSelected(true);
			normalListView.setVisibility(View.GONE);
			luxuryListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * get gift list by it's category
	 * 
	 * @param category
	 * @return the gifts of the group, or an empty ArrayList if no group found
	 */
	private List<CommonModel.GiftData> getGiftList(String category) {
		UpdataModel.GiftGroup group = null;
		// This is a linear search by exact name, and the first group with that name wins.
		for (UpdataModel.GiftGroup gg : BaseApplication.giftGroups) {
			if (gg.getName().equals(category)) {
				group = gg;
				break;
			}
		}// end for gift group
		return group == null ? new ArrayList<CommonModel.GiftData>() : group.getGiftsList();
	}

	/**
	 * Each gift cell gets its own launcher holding that gift's id, so a recycled row is rewired
	 * with the ids of the gifts it now shows.
	 */
	private class GiftPanelLauncher implements View.OnClickListener {
		int giftId;

		public GiftPanelLauncher(int giftId) {
			this.giftId = giftId;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, GiftPanelActivity.class);
			i.putExtra("giftId", giftId);
			startActivityForResult(i, 4615);
			ActivityNavigator.transitionPopIn(context);
		}
	}

	private class GiftListAdapter extends BaseAdapter {
		List<CommonModel.GiftData> gifts;

		LayoutInflater inflater;

		public GiftListAdapter(List<CommonModel.GiftData> gifts) {
			this.gifts = gifts;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// This is ceiling division by three: 0 gifts give 0 rows, and 7 gifts give (7+2)/3 = 3
			// rows.
			return (gifts.size() + 2) / 3;// if 1~3 gifts then 1 row,if 4~6
											// gifts then 2 rows,and so on
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.litem_gift_mall,
						parent, false);
				holder.itemLayouts[0] = (LinearLayout) convertView
						.findViewById(R.id.ll_gift_1);
				holder.itemLayouts[1] = (LinearLayout) convertView
						.findViewById(R.id.ll_gift_2);
				holder.itemLayouts[2] = (LinearLayout) convertView
						.findViewById(R.id.ll_gift_3);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			// Row p covers gifts 3p to 3p+2; with 7 gifts, row 2 shows index 6 and hides the cells
			// for 7 and 8.
			int startIndex = position * 3;
			for (int i = 0; i < 3; i++) {// initiate gift buttons
				int currentIndex = startIndex + i;
				LinearLayout layout = holder.itemLayouts[i];
				if (currentIndex >= gifts.size()) {
					// INVISIBLE keeps the empty cell's width, so the remaining cells of a short
					// last row stay in their columns; recycled rows have each cell's visibility
					// set again.
					layout.setVisibility(View.INVISIBLE);
					continue;
				} else {
					CommonModel.GiftData gift = gifts.get(currentIndex);
					layout.setVisibility(View.VISIBLE);
					// This relies on each cell layout holding the image, name and price views as
					// its first three children, in that order.
					ImageView image = (ImageView) layout.getChildAt(0);
					TextView anchor = (TextView) layout.getChildAt(1);
					TextView coin = (TextView) layout.getChildAt(2);
					if (gift != null) {// gift found
						anchor.setText(gift.getName());
						AppUtils.loadImage(context, image, gift.getImgUrl(), 0,
								R.drawable.gift, R.drawable.gift);
						coin.setText(gift.getDCoin() + "蜜币");
					} else {// gift not found
						anchor.setText("未知礼物");
						image.setImageResource(R.drawable.gift);
					}
					layout.setOnClickListener(new GiftPanelLauncher(gift
							.getId()));
				}// end if-else
			}// end for gift buttons
			// The row gets no click listener of its own; taps are handled by the per-cell
			// launchers.
			convertView.setOnClickListener(null);
			return convertView;
		}

		private class ItemHolder {
			/**
			 * Holds one slot per column, filled once at inflation and reused through the view tag.
			 */
			LinearLayout[] itemLayouts = new LinearLayout[3];
		}
	}
}
