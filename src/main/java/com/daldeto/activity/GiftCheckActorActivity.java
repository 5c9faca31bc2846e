/*
 * Lets the user pick which of the current room's actors receives a gift whose serialized data
 * arrives in the "Gift" extra. onCreate checks that extra and builds a three-column grid over a
 * list copied from LiveRoomActivity.roomActorList. Tapping a cell opens GiftSendActivity with the
 * gift bytes and that actor's serialized data. A result with code 39320 is passed back to the
 * caller, so a choice made further down the chain reaches the screen that opened this one.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.GiftActorAdapter;
import com.adapter.GridAdapterWrapper;
import com.base.BaseActivity;
import com.bean.CommonModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCheckActorActivity extends BaseActivity implements XListView.IXListViewListener
{
	private int screenWidth, screenHeight, itemSize;

	/**
	 * Holds this same instance, which serves as the context and the click listener for the views
	 * below.
	 */
	private GiftCheckActorActivity activity;

	private LinearLayout dismissLayout;
	private TextView titleView;
	private ImageView cancelView;
	private TextView rechargeView;				// 充值按钮
	private XListView listView;

	/**
	 * The serialized gift is passed on unchanged to the send screen and is parsed only to read its
	 * id.
	 */
	private byte[] giftBytes;
	/**
	 * The same list instance is handed to the adapter, so refreshActors refills it in place rather
	 * than replacing it.
	 */
	private List<CommonModel.UserInfo> actors = new ArrayList<>();

	private GiftActorAdapter actorAdapter;
	private GridAdapterWrapper<GiftActorAdapter> wrapperAdapter;


    /**
     * 根据当前房间的对象列表，刷新可选的赠送对象
     */
    private void refreshActors()
    {
		// Clearing before copying keeps repeated calls from duplicating actors; when the room list
		// is empty, no change notice is sent.
		actors.clear();
		actors.addAll(LiveRoomActivity.roomActorList);
		if (actors.size() > 0)
		{
			actorAdapter.notifyDataSetChanged();
		}
    }

	// 初始化控件
	private void initViews()
	{
		dismissLayout = (LinearLayout) findViewById(R.id.linear_dismiss);
		dismissLayout.setOnClickListener(activity);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("选择赠送对象");

		cancelView = (ImageView) findViewById(R.id.image_cancel);
		cancelView.setOnClickListener(activity);

		rechargeView = (TextView) findViewById(R.id.tv_recharge);
		rechargeView.setOnClickListener(activity);

		listView = (XListView) findViewById(R.id.xListView);
		actorAdapter = new GiftActorAdapter(activity, actors);
		wrapperAdapter = new GridAdapterWrapper<GiftActorAdapter>(activity, actorAdapter);
		// The wrapper lays the flat actor list out three per row, and onItemClick uses pos
		// directly as an index into actors.
		wrapperAdapter.setNumColumns(3);
		listView.setAdapter(wrapperAdapter);
		listView.setXListViewListener(this);
		// Both pull gestures are switched off, and the listener methods below have empty bodies.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);

		wrapperAdapter.setOnItemClickListener(new GridAdapterWrapper.OnItemClickListener()
		{
			@Override
			public void onItemClick(int row, int pos)
			{
				Map map = new HashMap<>();
				map.put("roomNo", LiveRoomActivity.roomId);
				try
				{
					CommonModel.GiftData giftData = CommonModel.GiftData.parseFrom(giftBytes);
					map.put("giftId", "" + giftData.getId());
				}
				catch (InvalidProtocolBufferException e)
				{
					e.printStackTrace();
				}
				map.put("actorId", actors.get(pos).getUser().getId());
				Bundle bundle = new Bundle();
				bundle.putByteArray("Gift", giftBytes);
				// The actor is sent in serialized form so the next screen can rebuild the same
				// UserInfo.
				bundle.putByteArray("Actor", actors.get(pos).toByteArray());
				ActivityNavigator.startActivityDrownIn(activity, GiftSendActivity.class, bundle);
			}
		});
	}

	// 下拉刷新
	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
			// 将结果继续传回上一页
			case 39320:
				// Only a 39320 result that carries data is forwarded, with the same code;
				// otherwise this screen stays open.
				if (data != null)
				{
					ActivityNavigator.finishWithResultFade(activity, data, 39320);
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		HashMap<String, String> map = new HashMap<>();
		switch (v.getId())
		{
			case R.id.linear_dismiss:
				ActivityNavigator.finishFade(activity);
				break;
			case R.id.image_cancel:
				ActivityNavigator.finishFade(activity);
				break;
			case R.id.tv_recharge:
				// The analytics event is sent with an empty attribute map before the recharge
				// screen opens.
				MobclickAgent.onEvent(activity, "live_gift_pay", map);
				ActivityNavigator.startActivitySlideLeft(activity, RechargeActivity.class, null);
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_actor);
		activity = GiftCheckActorActivity.this;
		giftBytes = activity.getIntent().getExtras().getByteArray("Gift");
		// Without gift data there is nothing to send, so the screen closes before any view is set
		// up.
		if (giftBytes == null)
		{
			ActivityNavigator.finishSlideRight(activity);
		}
		else
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			AppUtils.log("屏幕宽度=" + screenWidth + ",屏幕高度=" + screenHeight);
			itemSize = AppUtils.getItemSize(screenWidth);

			// initViews must run first because refreshActors notifies the adapter that initViews
			// creates.
			initViews();
			refreshActors();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes with the same fade as the other close paths and is consumed; other keys
		// return false without reaching the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActivityNavigator.finishFade(activity);
			return true;
		}
		return false;
	}
}
