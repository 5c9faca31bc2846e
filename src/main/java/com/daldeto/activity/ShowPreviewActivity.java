/*
 * Shows live-show notices in two tabbed lists, one for bars and one for actors, each backed by its
 * own NoticeAdapter over a list that grows as responses arrive. onCreate shows a progress dialog
 * and sends one list request per site type, each tracked by a RequestTimeout whose listener marks
 * that list done on timeout. Responses come in through connectMessage, are routed by message type
 * 72 or 71, cancel the matching timeout and append notices to the matching list. The shared
 * actorLoaded and barLoaded flags let the dialog close only after both lists have answered or
 * timed out.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FindModel.AdvanceNotice;
import com.bean.FindModel.AdvanceNoticeListReq;
import com.bean.FindModel.AdvanceNoticeListRsp;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 直播预告
 */
public class ShowPreviewActivity extends BaseActivity
{

	/**
	 * Outer-instance reference used by the adapter and click listeners as their Context.
	 */
	private ShowPreviewActivity activity = this;
	private Dialog loadingDialog;
	/**
	 * Completion flags read by dismissLoadingIfDone; loadNotices sets each to false when its
	 * request goes out, and the timeout listener or connectMessage sets it back to true.
	 */
	private boolean actorLoaded;
	private boolean barLoaded = true;
	private XListView barList, actorList;
	private NoticeAdapter barAdapter;
	private NoticeAdapter actorAdapter;
	private List<AdvanceNotice> barNotices;
	private List<AdvanceNotice> actorNotices;
	private View barTab, actorTab;
	/**
	 * Kept so connectMessage can cancel the pending timeout when a response of the matching type
	 * arrives; stays null if loadNotices found no connection.
	 */
	private RequestTimeout actorRequest;
	private RequestTimeout barRequest;

	/**
	 * Parses liveTime strings of the form yyyy-MM-dd hh:mm:ss; dayFormat renders the parsed date
	 * as month-day for the date label.
	 */
	private SimpleDateFormat liveTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
	private SimpleDateFormat dayFormat = new SimpleDateFormat("M-dd", Locale.getDefault());

	/**
	 * Binds one notice list to rows; siteType picks the default head image, the tag icon, the
	 * second text line and the click target.
	 */
	private class NoticeAdapter extends BaseAdapter
	{

		/**
		 * Four time-bar colours handed out in turn, one per new date, through nextColorIndex.
		 */
		private int[] colors = new int[]
		{ 0xFFFF9900, 0xFF0099FF, 0xFFCC33CC, 0xFFFF6600 };
		private int colorIndex = -1;
		/**
		 * Advances colorIndex cyclically: starting from -1 the calls return 0, 1, 2, 3, then 0
		 * again, so a fifth distinct date reuses the first colour.
		 */
		private int nextColorIndex()
		{
			colorIndex++;
			if (colorIndex > 3)
				colorIndex = 0;
			return colorIndex;
		}

		private LayoutInflater inflater;
		private List<AdvanceNotice> notices;
		private AdvanceNoticeListReq.SiteType siteType;
		/**
		 * Maps the first ten characters of liveTime, the yyyy-MM-dd part, to a colour index, so
		 * rows of the same day share one bar colour and keep it when rows are rebound.
		 */
		private Map<String, Integer> dateColorIndex = new HashMap<String, Integer>();

		public NoticeAdapter(Context context, AdvanceNoticeListReq.SiteType siteType, List<AdvanceNotice> notices)
		{
			inflater = LayoutInflater.from(context);
			this.siteType = siteType;
			this.notices = notices;
		}

		@Override
		public int getCount()
		{
			return notices.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Cached child views of one row, stored as the row's tag so recycled rows skip the
		 * findViewById lookups.
		 */
		class ViewHolder
		{
			View timeBar;
			TextView titleView;
			TextView timeView;
			TextView dateView;
			ImageView headImage;
			ImageView tagImage;
			TextView addressView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.litem_show_preview, null);
				holder.timeBar = convertView.findViewById(R.id.ll_preview_time);
				holder.tagImage = (ImageView) convertView.findViewById(R.id.iv_tag);
				holder.headImage = (ImageView) convertView.findViewById(R.id.user_head);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_preview_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_preview_time);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_preview_date);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			int defaultHeadImage = 0;

			AdvanceNotice notice = notices.get(position);
			holder.titleView.setText(notice.getTitle());

			String liveTime = notice.getLiveTime();
			Date parsedDate = null;
			// Stays 0 when parsing fails, so that row's time bar gets a fully transparent colour.
			int timeBarColor = 0;
			try
			{
				// A parse failure jumps to the catch before the substring and colour lookup, so
				// unparsable dates never take a colour index.
				parsedDate = liveTimeFormat.parse(notice.getLiveTime());
				String noticeDate = notice.getLiveTime().substring(0, 10);
				Integer index = dateColorIndex.get(noticeDate);
				if (index == null)
				{
					index = nextColorIndex();
					dateColorIndex.put(noticeDate, index);
				}
				timeBarColor = colors[index];
			}
			catch (ParseException e)
			{
				// Falls back to the current date so dayFormat still has a value to format.
				parsedDate = new Date();
				e.printStackTrace();
			}

			holder.timeBar.setBackgroundColor(timeBarColor);
			// Characters 11 to 15 of the raw string are the hh:mm part of the yyyy-MM-dd hh:mm:ss
			// pattern.
			holder.timeView.setText(liveTime.substring(11, 16));
			holder.dateView.setText(dayFormat.format(parsedDate));

			// Bar rows show the location with an address icon and open the bar detail; actor rows
			// show the nickname with a person icon and open the actor page.
			if (siteType == AdvanceNoticeListReq.SiteType.Bar)
			{
				defaultHeadImage = R.drawable.head_bar_def;
				// A new listener is set on every bind so a recycled row never keeps the previous
				// notice as its target.
				convertView.setOnClickListener(new BarClickListener(notice));
				holder.tagImage.setImageResource(R.drawable.address);
				holder.addressView.setText(notice.getLocation());
			}
			else
			{
				defaultHeadImage = R.drawable.head_def;
				holder.tagImage.setImageResource(R.drawable.single_person);
				convertView.setOnClickListener(new ActorClickListener(notice));
				holder.addressView.setText(notice.getNickName());
			}

			// 图片
			AppUtils.loadImage(activity, holder.headImage, notice.getIconUrl(), defaultHeadImage);
			return convertView;
		}
	}

	private class ActorClickListener implements View.OnClickListener
	{
		private AdvanceNotice notice;

		public ActorClickListener(AdvanceNotice notice)
		{
			this.notice = notice;
		}

		/**
		 * Logs a click event with the notice id, then opens the shared URL in ActorWebActivity if
		 * there is one, otherwise the actor's profile through OtherUserActivity.
		 */
		@Override
		public void onClick(View v)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("previewId", notice.getNoticeId());
			MobclickAgent.onEvent(activity, "mepreview_click", params);
			Bundle bundle = new Bundle();
			String url = notice.getSharedUrl();
			if (!TextUtils.isEmpty(url))
			{
				if (!url.startsWith("http://"))
					url = "http://" + url;
				bundle.putString("activityName", notice.getNickName());
				bundle.putString("activityUrl", url);
				bundle.putString("userId", notice.getActorUid());
				bundle.putString("userHead", notice.getIconUrl());
				ActivityNavigator.startActivitySlideLeft(activity, ActorWebActivity.class, bundle);
			}
			else
			{
				OtherUserActivity.start(activity, notice.getActorUid());
			}
		}
	}

	private class BarClickListener implements View.OnClickListener
	{
		private AdvanceNotice notice;

		public BarClickListener(AdvanceNotice notice)
		{
			this.notice = notice;
		}

		@Override
		public void onClick(View v)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("previewId", notice.getNoticeId());
			MobclickAgent.onEvent(activity, "mepreview_click", params);
			// The detail screen receives the whole notice as its serialized bytes under the key
			// notice rather than as separate fields.
			byte[] noticeData = notice.toByteArray();
			Bundle bundle = new Bundle();
			bundle.putSerializable("notice", noticeData);
			ActivityNavigator.startActivitySlideLeft(ShowPreviewActivity.this, PreviewDetailActivity.class, bundle);
		}
	}

	/**
	 * Closes the dialog only once both lists have answered or timed out; called after each such
	 * event.
	 */
	private void dismissLoadingIfDone()
	{
		if (actorLoaded && barLoaded)
			loadingDialog.dismiss();
	}
	
	/**
	 * Sends one list request for siteType: bar uses message type 72 and actor 71, the same numbers
	 * connectMessage routes on. The matching loaded flag is cleared first so the dialog waits for
	 * this list.
	 */
	private void loadNotices(final AdvanceNoticeListReq.SiteType siteType)
	{
		int msgType;
		if (siteType == AdvanceNoticeListReq.SiteType.Bar)
		{
			msgType = 72;
			barLoaded = false;
		}
		else
		{
			msgType = 71;
			actorLoaded = false;
		}
		AdvanceNoticeListReq req = AdvanceNoticeListReq.newBuilder().setSiteType(siteType).build();
		AppUtils.log("预告 请求 =" + req.toString());
		// When offline no request goes out and the dialog is dismissed at once, whatever the other
		// list's state.
		if (BaseApplication.isConnected())
		{
			RequestTimeout request = new RequestTimeout(activity, msgType, req, false).setListener(new RequestTimeout.TimeOutListener()
			{
				
				// On timeout the list stops its load-more footer and is marked done, so a missing
				// response cannot hold the dialog open.
				@Override
				public void onTimeOut()
				{
					if (siteType == AdvanceNoticeListReq.SiteType.Bar)
					{
						barList.stopLoadMore();
						barLoaded = true;
					}
					else
					{
						actorList.stopLoadMore();
						actorLoaded = true;
					}
					dismissLoadingIfDone();
				}
			});
			request.start();
			// The request is stored per site type so the later response can cancel its own
			// timeout.
			if (siteType == AdvanceNoticeListReq.SiteType.Bar)
			{
				barRequest = request;
			}
			else
			{
				actorRequest = request;
			}
		}
		else
		{
			loadingDialog.dismiss();
		}

	}

	/***
	 * Tab切换
	 * 
	 * @param isBar
	 */
	private void selectTab(Boolean isBar)
	{
		// Logs a tab event, marks one tab selected and shows only its list.
		if (isBar)
		{
			MobclickAgent.onEvent(this, "mepreview_tab_bar");
			barTab.setSelected(true);
			actorTab.setSelected(false);
			barList.setVisibility(View.VISIBLE);
			actorList.setVisibility(View.GONE);
		}
		else
		{
			MobclickAgent.onEvent(this, "mepreview_tab_actor");
			barTab.setSelected(false);
			actorTab.setSelected(true);
			barList.setVisibility(View.GONE);
			actorList.setVisibility(View.VISIBLE);
		}
	}

	private void showBarNotices(List<AdvanceNotice> notices)
	{
		// An empty response only tells the list there is no more data; a non-empty one is appended
		// to the list the adapter shares, then the adapter redraws.
		if (notices.size() == 0)
		{
			barList.showNoMoreData();// 通知没有更多纪录
		}
		else
		{
			barNotices.addAll(notices);
			barAdapter.notifyDataSetChanged();
		}
	}

	private void showActorNotices(List<AdvanceNotice> receiveNotices)
	{
		// For actors an empty response also reveals the ll_error view.
		if (receiveNotices.size() == 0)
		{
			actorList.showNoMoreData();
			findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
		}
		else
		{
			actorNotices.addAll(receiveNotices);
			actorAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void connectMessage(byte[] datas)
	{
		try
		{
			// Frames shorter than 8 bytes are dropped without parsing.
			if (datas.length >= 8)
			{
				int msgType = AppUtils.getMessageType(datas);
				Object msg = AppUtils.parseMessage(datas);
				if (msgType == 72)
				{
					AppUtils.log("酒吧预告列表。返回信息=" + msg.toString());
					AdvanceNoticeListRsp rsp = (AdvanceNoticeListRsp) msg;
					// The timeout is cancelled and the flag set only when a request was recorded;
					// the notices are shown either way.
					if (barRequest != null)
					{
						barRequest.cancel();
						barLoaded = true;
						dismissLoadingIfDone();
					}
					showBarNotices(rsp.getNoticesList());
				}
				else if (msgType == 71)
				{
					AppUtils.log("艺人预告列表。返回信息=" + msg.toString());
					AdvanceNoticeListRsp rsp = (AdvanceNoticeListRsp) msg;
					if (actorRequest != null)
					{
						actorRequest.cancel();
						actorLoaded = true;
						dismissLoadingIfDone();
					}
					showActorNotices(rsp.getNoticesList());
				}
			}
		}
		catch (IOException e)
		{
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onBackPressed()
	{
		// Logs a close event before the normal back handling; the title-bar back button routes
		// here too.
		MobclickAgent.onEvent(this, "mepreview_close");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left:
			onBackPressed();
			break;

		case R.id.tab_actor:
			selectTab(false);
			break;

		case R.id.tab_bar:
			selectTab(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_preview);

		// 头部
		View left = findViewById(R.id.left);
		left.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setText("直播预告");

		barNotices = new ArrayList<AdvanceNotice>();
		actorNotices = new ArrayList<AdvanceNotice>();

		// tab
		barTab = findViewById(R.id.tab_bar);
		actorTab = findViewById(R.id.tab_actor);
		barTab.setOnClickListener(this);
		actorTab.setOnClickListener(this);

		barList = (XListView) this.findViewById(R.id.lv_bar);
		barList.setPullRefreshEnable(false);
		barList.setPullLoadEnable(false);
		barAdapter = new NoticeAdapter(this, AdvanceNoticeListReq.SiteType.Bar, barNotices);
		barList.setAdapter(barAdapter);

		actorList = (XListView) findViewById(R.id.lv_actor);
		actorList.setPullRefreshEnable(false);
		actorList.setPullLoadEnable(false);
		actorAdapter = new NoticeAdapter(this, AdvanceNoticeListReq.SiteType.Actor, actorNotices);
		actorList.setAdapter(actorAdapter);

		// The screen starts on the actor tab.
		selectTab(false);

		loadingDialog = DialogHelper.getInstance().createProgressDialog(this, "刷新预告中");
		loadingDialog.show();
		// Actor is requested first, then bar; each clears its own flag before sending, so the
		// dialog stays up until both finish.
		loadNotices(AdvanceNoticeListReq.SiteType.Actor);
		loadNotices(AdvanceNoticeListReq.SiteType.Bar);
	}
}
