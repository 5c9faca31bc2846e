/*
 * Shows one user's feed timeline: a header with that user's avatar, nickname and mood, an extra
 * publish row when the viewed user is the logged-in one, and a paged list of feeds. onCreate reads
 * the user id, inflates the two header views and calls initViews. It then fills the header from
 * HxUserHelper's cache or sends a type 5 request, and sends a type 105 feed request. Replies come
 * back through connectMessage, which fills either the header or the feed list. The timeline field
 * carries the paging state: 0 asks for the first page, and each non-empty feed reply sets it to
 * the last feed's timestamp for the next load-more.
 */
package com.daldeto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FriendCircleAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedModel;
import com.bean.UserModel;
import com.easemob.chatuidemo.domain.HxUser;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.HxUserHelper;
import com.view.SquareImageView;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFirendCirle extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Holds this, so the anonymous listeners and helper calls can take the activity without a
     * qualified this.
     */
    private MyFirendCirle activity;

    private LinearLayout leftButton;
    private ImageView rightButton;
    private TextView titleView;

    private View headerView;
    private ImageView backgroundImage;
    private SquareImageView headerImage;
    private TextView nickView;
    private TextView moodView;
    private LinearLayout unreadLayout;
    private ImageView unreadImage;
    private TextView unreadText;

    private XListView listView;
    /**
     * This list is static, so every instance of this screen shares it. onCreate gives it a new
     * list owned by that screen, and onResume points it back at this screen's own list and pushes
     * it into the adapter again.
     */
    public static List<FeedModel.FeedInfo> feeds = new ArrayList<FeedModel.FeedInfo>();
    /**
     * This instance's own list, kept so onResume can point the shared static feeds back at it
     * after another instance of this screen has replaced it.
     */
    private List<FeedModel.FeedInfo> ownFeeds;
    private FriendCircleAdapter feedAdapter;

    private View selfItemView;
    private ImageView publishImage;

    /**
     * Set only when onCreate finds the user in the cache; a type 5 reply updates the header but
     * never this field.
     */
    private HxUser user;

    /**
     * The viewed user's id from the intent extra "userId"; an empty value ends onCreate early.
     */
    private String userId;

    /**
     * Needs initViews to have run, because it writes to the header views and the title. An empty
     * mood shows a fixed placeholder text. The title is a fixed text for the logged-in user and
     * the nickname for anyone else.
     */
    private void showUserInfo(HxUser user) {
    	AppUtils.loadImage(activity, headerImage, user.getAvatar(), activity.getResources().getDrawable(R.drawable.head_def));
    	moodView.setText(TextUtils.isEmpty(user.getUserMood()) ? "这家伙很懒,什么也没留下..." : user.getUserMood());
    	nickView.setText(user.getNick());
    	if (BaseApplication.userId.equals(userId)) {
    		titleView.setText("相册");
    	} else {
    		titleView.setText(user.getNick());
    	}
    }

    /**
     * Sends a type 5 packet for the viewed user. When disconnected nothing is sent, and unlike
     * requestFeeds this method does not call reconnect, so the header stays unfilled.
     */
    private void requestUserInfo() throws IOException {
    	UserModel.UserInfoReq req = UserModel.UserInfoReq.newBuilder().setId(userId).build();
        AppUtils.log("获取个人信息请求=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] buf = HeartBeatHelper.buildPacket(5, req, false);
            BaseApplication.mConnection.a(buf);
        }
    }

    /**
     * Needs headerView and selfItemView to be inflated first, as onCreate does before calling
     * this.
     */
    private void initViews() {
        leftButton = (LinearLayout) findViewById(R.id.left);
        leftButton.setOnClickListener(activity);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextSize(16f);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        rightButton = (ImageView) findViewById(R.id.right);
        rightButton.setImageResource(R.drawable.friends_circle_phone);
        rightButton.setOnClickListener(this);
        // The right button gets an image and a listener but stays hidden; onClick has no case for
        // its id.
        rightButton.setVisibility(View.GONE);
        backgroundImage = (ImageView) headerView.findViewById(R.id.image_bg);
        headerImage = (SquareImageView) headerView.findViewById(R.id.image_header);
        headerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showToast(activity, "跳转个人主页");
			}
		});
        nickView = (TextView) headerView.findViewById(R.id.nick);
        moodView = (TextView) headerView.findViewById(R.id.tv_mood);
        unreadLayout = (LinearLayout) headerView.findViewById(R.id.linear_unread);
        unreadLayout.setVisibility(View.GONE);
        unreadImage = (ImageView) headerView.findViewById(R.id.img_unread);
        unreadText = (TextView) headerView.findViewById(R.id.tv_unread);
        publishImage = (ImageView) selfItemView.findViewById(R.id.img_publish);
        publishImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivitySlideLeft(activity, FriendChooseImagesActivity.class, null);
			}
		});
        listView = (XListView) findViewById(R.id.xListView);
        feedAdapter = new FriendCircleAdapter(activity, feeds);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the list width and
        // wraps its content height.
        headerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
        listView.addHeaderView(headerView);
        // The publish row becomes a second header, added only when the viewed id equals the
        // logged-in id.
        if (BaseApplication.userId.equals(userId)) {
        	listView.addHeaderView(selfItemView);
        }
        listView.setAdapter(feedAdapter);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; the type 105 reply turns it on when more pages remain.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(AppUtils.getCurrentTime());
    }

    /**
     * Asks for up to 10 feeds with 5 comments each for the viewed user, starting after timeline.
     * The guard checks the logged-in id, not the viewed one. When disconnected it calls reconnect
     * instead of sending, and this method does not send the request again afterwards.
     */
    private void requestFeeds() throws IOException {
    	if (!TextUtils.isEmpty(BaseApplication.userId)) {
    		FeedModel.ReadFeedsReq req = FeedModel.ReadFeedsReq.newBuilder().setUserId(userId).setTimeline(timeline).setFeedNum(10).setCommentNum(5).build();
            AppUtils.log("获取别人的圈子请求参数=" + req.toString());
            if (BaseApplication.isConnected()) {
                byte buf[] = HeartBeatHelper.buildPacket(105, req, false);
                BaseApplication.mConnection.a(buf);
            }else {
            	BaseApplication.reconnect();
            }
    	}
    }

    /**
     * onRefresh() waits 2 seconds, then reloads from the first page.
     */
    @Override
    public void onRefresh() {
        BaseApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Type 0 sets timeline to 0, which also makes the reply replace the list rather
                // than append to it.
                refreshFeeds(0);
            }
        }, 2000);
    }

    protected void refreshFeeds(int loadType) {
        // Both indicators stop as soon as the request is made, before any reply arrives.
        listView.stopRefresh();
        listView.stopLoadMore();
        switch (loadType) {
            case 0:
                try {
                    timeline = 0;
                    requestFeeds();
                } catch (Exception e) {
                }
                break;

            // Type 1 keeps timeline at the last loaded timestamp, so the request asks for the page
            // after it.
            case 1:
                try {
                    requestFeeds();
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * onLoadMore() waits 2 seconds, then asks for the page after timeline.
     */
    @Override
    public void onLoadMore() {
        BaseApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshFeeds(1);
            }
        }, 2000);
    }

    @Override
    public void connectMessage(byte[] buf) {
        try {
            // Buffers under 8 bytes are not parsed and only raise a toast.
            if (buf.length >= 8) {
                int msgType = AppUtils.getMessageType(buf);
                Object o = AppUtils.parseMessage(buf);
                if (o != null) {
                    switch (msgType) {
                        case 5:
                            AppUtils.log("获取个人信息返回=" + o.toString());
                            if (o instanceof UserModel.UserInfoRsp) {
                                UserModel.UserInfoRsp rsp = (UserModel.UserInfoRsp) o;
                                if (rsp.getResultCode() == 0) {
                                	// The reply is cached first, and the header is then read back
                                	// from the cache by the viewed id.
                                	HxUserHelper.cacheUserInfo(rsp.getUserInfo());
                					showUserInfo(HxUserHelper.users.get(userId));
                                }
                            }
                            break;
                            
                        case 105:
                            AppUtils.log("获取当前用户的圈子返回=" + o.toString());
                            if (o instanceof FeedModel.ReadFeedsRsp) {
                                FeedModel.ReadFeedsRsp rsp = (FeedModel.ReadFeedsRsp) o;
                                if (rsp.getResultCode() == 0) {
                                    List<FeedModel.FeedInfo> fInfos = rsp.getFeedsList();
                                    if (fInfos.size() > 0) {
                                        // A timeline of 0 marks a first page or a refresh, so the
                                        // list is replaced; any other value means a load-more
                                        // page, which is appended.
                                        if (timeline == 0) {
                                            feeds.clear();
                                            feeds.addAll(fInfos);
                                            feedAdapter.setFeeds(feeds);
                                        } else {
                                        	feeds.addAll(fInfos);
                                            feedAdapter.setFeeds(feeds);
                                        }
                                        // Example: a page whose last feed has timestamp 1500 sets
                                        // timeline to 1500, and the next load-more request sends
                                        // 1500.
                                        timeline = fInfos.get(fInfos.size() - 1).getTimestamp();
                                        // pageEnd turns load-more off; otherwise it is turned on
                                        // so the next page can be fetched.
                                        if(rsp.getPageEnd()==true){
                                            listView.setPullLoadEnable(false);
                                        }else{
                                            listView.setPullLoadEnable(true);
                                        }
                                    } else {
                                    	// An empty page turns load-more off and leaves both
                                    	// timeline and the list unchanged.
                                    	listView.setPullLoadEnable(false);
                                    }
                                }
                            }
                            break;
                            
                        default:
                            break;
                    }
                }
            } else {
                AppUtils.showToast(activity, "返回数据格式错误");
            }
        } catch (IOException e) {
            AppUtils.log("返回数据解析出错=" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A result code of 10001 from a screen started here closes this screen too.
    	if (resultCode == 10001) {
    		ActivityNavigator.finishSlideRight(activity);
    	}
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the left button then closes the screen with a slide.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
            	ActivityNavigator.finishSlideRight(activity);
                break;
                
            default:
                break;
        }
    }

    /**
     * Timestamp of the last loaded feed; 0 means the next request is for the first page.
     */
    private long timeline = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_firend_cirle);
        activity = this;
        // Replaced before anything else, so feeds left over from an earlier instance are never
        // shown.
        feeds = new ArrayList<FeedModel.FeedInfo>();
        ownFeeds = feeds;
        // A missing key gives the default empty string, which the next check rejects.
        userId = this.getIntent().getExtras().getString("userId", "");
        if (userId == null || TextUtils.isEmpty(userId)) {
        	AppUtils.showToast(activity, "查看的用户不存在");
        	// Returning here skips initViews and both requests, so the screen keeps only its bare
        	// layout.
        	return;
        }
        headerView = LayoutInflater.from(activity).inflate(R.layout.friends_circle_head, null);
        selfItemView = LayoutInflater.from(activity).inflate(R.layout.single_circle_item_myself, null);
        initViews();
        try {
			// A cached user fills the header at once; otherwise the header waits for the type 5
			// reply.
			if (HxUserHelper.users.containsKey(userId)) {
				user = HxUserHelper.users.get(userId);
				showUserInfo(user);
			} else {
				requestUserInfo();
			}
			// The feed request goes out with timeline still 0, so its reply replaces the list.
			requestFeeds();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the adapter is only created when a user id was passed
        if (feedAdapter != null) {
            feeds = ownFeeds;
            feedAdapter.setFeeds(feeds);
        }
    }

}
