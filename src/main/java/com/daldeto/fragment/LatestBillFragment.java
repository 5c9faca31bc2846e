/*
 * Shows a paged list of live rooms ordered by latest for one room class taken from the fragment
 * arguments, and opens LiveRoomActivity when a room is tapped. onCreateView builds the list and
 * sends the first request with the loading dialog and an 8-second timeout. Pull-to-refresh and
 * load-more each wait 2000 ms, then request page 0 or the current pageIndex without either the
 * dialog or the timeout. Replies come through connectMessage, which accepts a type-50 PlayBillRsp
 * only once a request has been sent, stops the timeout and passes a successful reply to showBills.
 * showBills replaces or extends the shared rooms list that the adapter reads, and advances
 * pageIndex while more pages remain.
 */
package com.daldeto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.BillListAdapter;
import com.adapter.PlayBillAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.LiveModel.PlayBill;
import com.bean.LiveModel.PlayBillReq;
import com.bean.LiveModel.PlayBillReq.OrderType;
import com.bean.LiveModel.PlayBillRsp;
import com.bean.LiveModel.RoomInfo;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 最新列表
 *
 */
public class LatestBillFragment extends BaseFragment implements XListView.IXListViewListener {
	
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private QavsdkControl control;
	private View rootView;
	private XListView listView;
	private BillListAdapter adapter;
	private RoomInfo selectedRoom;
    /**
     * Backing list shared with the adapter. showBills changes it in place, so it must stay the
     * same instance for notifyDataSetChanged to show the changes.
     */
    private List<RoomInfo> rooms = new ArrayList<RoomInfo>();
    /**
     * Replaced by a new Timer before each scheduled timeout, and cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    private TimerTask timeoutTask;
    /**
     * Set true by the first request that is sent. Nothing in this class sets it back to false.
     */
    private boolean waitingResponse = false;
    /**
     * Created in onCreateView and set to null after a successful reply, or after a timeout that
     * found it showing. Once it is null, no later request shows a dialog and a timeout shows no
     * toast.
     */
    private Dialog loadingDialog;
    private String roomName;
    private String roomId;
    /**
     * Next page to request. It is reset to 0 when the view is built and on refresh, and advanced
     * by showBills when the reply is not the last page.
     */
    private int pageIndex;
    
    /**
     * onCreateView reads roomName and roomId from these arguments and would throw if the fragment
     * had none.
     */
    public static LatestBillFragment newInstance(Bundle args) {
    	LatestBillFragment fragment = new LatestBillFragment();
    	fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Sends a request for 10 rooms ordered by latest, but only when a user or guest id exists and
	 * the shared connection is up; otherwise nothing is sent and no error is raised. A sent request
	 * sets waitingResponse. Only when loading is true does it arm an 8000 ms timeout and show the
	 * dialog.
	 */
	private void requestBillList(int pageIndex, boolean loading) throws IOException {
		if (!TextUtils.isEmpty(BaseApplication.userId) || !TextUtils.isEmpty(BaseApplication.guestId)) {
			PlayBillReq req = PlayBillReq.newBuilder().setPageIndex(pageIndex)
					.setPageSize(10)
					.setClassName(roomName)
					.setClassId(roomId)
					.setOrder(OrderType.LATEST)
					.build();
			AppUtils.log("请求参数=" + req.toString());
			
			if (BaseApplication.isConnected()) {
				// The message type 50 used here is the same type connectMessage matches on
				// incoming replies.
				byte[] data = HeartBeatHelper.buildPacket(50, req, false);
				BaseApplication.mConnection.a(data);
				waitingResponse = true;

				if (loading) {
					timeoutTask = new TimerTask() {

						@Override
						public void run() {
							// The timeout fires on the Timer's own thread, so the view work is
							// posted to the UI thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									AppUtils.cancelTimer(timer, timeoutTask);
									listView.stopRefresh();
									listView.stopLoadMore();
									// The toast shows only if no handled reply dismissed the
									// dialog first. The dialog is then dropped, so later requests
									// show none.
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										loadingDialog = null;
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
						}
					};
					
					// Cancelling the old Timer drops any earlier pending timeout. A new Timer is
					// required because a cancelled Timer rejects schedule with
					// IllegalStateException.
					timer.cancel();
					timer = new Timer();
					timer.schedule(timeoutTask, 8000);
					
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			}
		}
	}
	
	private void showBills(PlayBillRsp rsp) {
		// A page-0 reply replaces the list; any later page is appended.
		if (pageIndex == 0) {
			rooms.clear();
		}
		if (rsp.getBillsCount() > 0) {
			// Only the first PlayBill of the reply is read. For example, on page 0 with pageEnd
			// false, pageIndex becomes 1 and the next load-more asks for page 1. With pageEnd
			// true, pageIndex stays put and load-more is switched off.
			PlayBill bill = rsp.getBills(0);
			if (bill.getPageEnd()) {
				listView.setPullRefreshEnable(true);
                listView.setPullLoadEnable(false);
			} else {
				listView.setPullRefreshEnable(true);
                listView.setPullLoadEnable(true);
                pageIndex++;
			}
			
			rooms.addAll(bill.getRoomsList());
			adapter.notifyDataSetChanged();
		} else {
			// An empty reply leaves pageIndex and the pull settings as they were.
			AppUtils.showToast(activity, "没有更多数据");
		}
	}
	
	private void initView() {
		listView = (XListView) rootView.findViewById(R.id.xListView);
		// The adapter reads rooms directly and is given roomId. Tapping a row calls back into
		// onRoomSelected.
		adapter = new BillListAdapter(activity, rooms, roomId, new PlayBillAdapter.RoomCallback() {
			
			@Override
			public void onRoomSelected(RoomInfo info) {
				
				// When isLoginPending returns false the room is not opened; initAvContext is
				// called instead.
				if (!BaseApplication.isLoginPending()) {
					AppUtils.showToast(activity, "腾讯SDK登录失败");
					BaseApplication.initAvContext();
					return;
				}
				selectedRoom = info;
				Bundle b = new Bundle();
		        b.putString("userId", AppUtils.getUserId());
		        b.putString("roomId", selectedRoom.getRoomId());
		        b.putString("recordId", selectedRoom.getLiveRecordId());
		        // The room id must be decimal digits within long range, or Long.parseLong throws
		        // NumberFormatException.
		        b.putLong("relationId", Long.parseLong(selectedRoom.getRoomId()));
		        b.putString("selfIdentifier", AppUtils.getUserId());
		        ActivityNavigator.startActivitySlideLeft(activity, LiveRoomActivity.class, b);
			}
		});
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Pulling is enabled at once, so a refresh or load-more can start before the first reply
		// arrives.
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(AppUtils.getCurrentTime());
	}

	@Override
	public void connectMessage(byte[] data) {
		try {
			// Packets shorter than 8 bytes are ignored before their type is read.
			if (data.length >= 8) {
				int mask = AppUtils.getMessageType(data);
				if (50 == mask) {
					Object response = AppUtils.parseMessage(data);
					if (response instanceof PlayBillRsp) {
						// A reply is handled only after a sent request has set waitingResponse.
						// Refresh and load-more pass loading=false.
						if (waitingResponse) {
					        Log.e("uuid", "response="+response.toString());
					        listView.stopRefresh();
	        				listView.stopLoadMore();
					        AppUtils.cancelTimer(timer, timeoutTask);
					        if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
					        AppUtils.log("获取用户信息返回=" + response.toString());
                            PlayBillRsp rsp = (PlayBillRsp) response;
                            // A non-zero result code only stops the indicators and hides the
                            // dialog; the list and pageIndex stay unchanged.
                            if (rsp.getResultCode() == 0) {
                            	if (loadingDialog != null && loadingDialog.isShowing()) {
        							loadingDialog.dismiss();
        							loadingDialog = null;
        						}
                            	showBills(rsp);
                            }
					    }
					}
				}
				
			}
		} catch (IOException e) {
			// A parse failure is only logged. The indicators, the timeout and the dialog are left
			// as they were.
			AppUtils.log("解析错误=" + e.toString());
		}
	}
	
	/**
     * 加载数据
     */
	protected void loadPage(int page) {
		// Page 0 restarts from the first page so that showBills clears the list. Page 1 asks for
		// the pageIndex that showBills last advanced to. Any other value does nothing.
		switch (page) {
		case 0:
			try {
				pageIndex = 0;
				requestBillList(pageIndex, false);
			} catch (IOException e) {
				// failed requests are dropped silently
			}
			break;
			
		case 1:
			try {
				requestBillList(pageIndex, false);
			} catch (IOException e) {
				// failed requests are dropped silently
			}
			break;
		default:
			break;
		}
		
	}

	/**
     * oncreate
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     
	}

	/**
     * onCreateView
     */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment instance can outlive its view, so the list and page counter are reset each
		// time the view is built.
		rooms.clear();
		pageIndex = 0;
	    this.inflater = inflater;
	    activity = getActivity();
	    control = BaseApplication.getAvControl();
	    loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "获取最新信息,请稍后...");
	    // Missing keys default to empty strings. Both values go into every request as the class
	    // name and id.
	    roomName = getArguments().getString("roomName", "");
	    roomId = getArguments().getString("roomId", "");
	    rootView = inflater.inflate(R.layout.list_bill, container, false);
	    initView();
	    try {
	    	// The dialog and the 8-second timeout therefore cover only this initial load.
	    	requestBillList(pageIndex, true);
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any pending timeout so that it cannot touch the views after destruction.
		timer.cancel();
		AppUtils.log("结束onDestroy" + this.getClass().getName());
	}

	/**
     * onDetach
     */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
	        // After detaching, clears Fragment's private mChildFragmentManager field by
	        // reflection. If the field is missing or access is refused, the error is rethrown
	        // unchecked.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);

	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}


    @Override
    public void onRefresh() {
    	MobclickAgent.onEvent(activity, "livemore_refresh");
		// loadPage(0) runs 2000 ms later on the shared BaseApplication.handler, then resets
		// pageIndex to 0 before sending.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadPage(0);
			}
		}, 2000);
    }

    @Override
    public void onLoadMore() {
    	MobclickAgent.onEvent(activity, "livemore_loadmore");
		// After the same 2000 ms delay, loadPage(1) requests the current pageIndex and the reply
		// is appended.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadPage(1);
			}
		}, 2000);
    }
    

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
