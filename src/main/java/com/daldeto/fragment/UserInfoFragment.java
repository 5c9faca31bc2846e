/*
 * Shows the profile of the actor in the current live room, read from the static
 * LiveRoomActivity.roomActorInfo, and screens clicks on the chat button. onCreateView inflates the
 * layout, binds the views in initViews and fills them in showUserInfo. showUserInfo is private and
 * called only there, so the views reflect roomActorInfo as it was when the view was built. Clicks
 * on the chat and homepage buttons reach onClick, which may stop a chat click and otherwise passes
 * the click on to BaseFragment.onClick.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.LiveModel.RoomInfo;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.AppUtils;
import com.view.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 查看资料
 *
 */
public class UserInfoFragment extends BaseFragment {
	
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private View rootView;
	private CircleImageView avatar;
	private TextView nickName;
	private ImageView rankIcon;
	private LinearLayout genderBackground;
	private ImageView sexIcon;
	private TextView age;
	private TextView area;
	private TextView height;
	private TextView chatButton, homepageButton;
	private TextView signature;
    private List<RoomInfo> rooms = new ArrayList<RoomInfo>();
    private Timer timer = new Timer();
    private boolean pending = false;
    private int page;
    
    public static UserInfoFragment newInstance(Bundle args) {
    	UserInfoFragment fragment = new UserInfoFragment();
    	fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Does nothing when roomActorInfo is null, leaving the layout's default content. getUser() is
	 * read on every line, so it must return a user whenever roomActorInfo is set.
	 */
	private void showUserInfo() {
		if (LiveRoomActivity.roomActorInfo != null) {
			AppUtils.loadImage(activity, avatar, LiveRoomActivity.roomActorInfo.getUser().getIconUrl(), null);
			nickName.setText(LiveRoomActivity.roomActorInfo.getUser().getNickName());
			// The height value is shown with "cm" appended, for example 175 becomes "175cm".
			height.setText(LiveRoomActivity.roomActorInfo.getUser().getHeight() + "cm");
			area.setText(LiveRoomActivity.roomActorInfo.getUser().getLocation());
			// An empty signature keeps whatever text the layout already holds.
			if (!TextUtils.isEmpty(LiveRoomActivity.roomActorInfo.getUser().getSignature())) {
				signature.setText(LiveRoomActivity.roomActorInfo.getUser().getSignature());
			}
			rankIcon.setBackgroundDrawable(AppUtils.getCharmRankDrawable(activity, LiveRoomActivity.roomActorInfo.getUser().getCharmRank()));
			
			// A sex value of 1 selects the nan drawables; any other value selects the nv ones.
			if (LiveRoomActivity.roomActorInfo.getUser().getSex() == 1) {
				genderBackground.setBackgroundResource(R.drawable.live_nan_bg);
				sexIcon.setBackgroundResource(R.drawable.live_nan);
            } else {
            	sexIcon.setBackgroundResource(R.drawable.live_nv);
            	genderBackground.setBackgroundResource(R.drawable.live_nv_bg);
            }
			// Appending an empty string turns the computed age into text before it is passed to
			// setText.
			age.setText(AppUtils.getAge(LiveRoomActivity.roomActorInfo.getUser().getBirthday()) + "");
		}
	}
	
	private void initViews() {
		avatar = (CircleImageView) rootView.findViewById(R.id.head);
		nickName = (TextView) rootView.findViewById(R.id.tv_nick_name);
		area = (TextView) rootView.findViewById(R.id.tv_area);
		height = (TextView) rootView.findViewById(R.id.tv_height);
		signature = (TextView) rootView.findViewById(R.id.tv_singe);
		rankIcon = (ImageView) rootView.findViewById(R.id.image_rank);
		chatButton = (TextView) rootView.findViewById(R.id.tv_chat);
		// The fragment itself is the click listener, so both buttons end up in onClick.
		chatButton.setOnClickListener(this);
		homepageButton = (TextView) rootView.findViewById(R.id.tv_homepage);
		homepageButton.setOnClickListener(this);
		genderBackground = (LinearLayout) rootView.findViewById(R.id.linear);
		sexIcon = (ImageView) rootView.findViewById(R.id.image_sex);
		age = (TextView) rootView.findViewById(R.id.tv_age);
	}
	
	@Override
	public void onClick(View v) {
		
		// A chat click from an unregistered user opens login and returns without reaching
		// super.onClick. A chat click about an actor whose id is empty, or equal to
		// BaseApplication.userId, shows a toast and also returns. Every other click goes on to
		// BaseFragment.onClick, including a chat click that passes the checks or has no
		// roomActorInfo.
		switch (v.getId()) {
		case R.id.tv_chat:
			if (!AppUtils.isRegisteredUser()) {
                AppUtils.showToast(activity, "游客暂时不能私聊,请你注册成为正式用户");
                LiveRoomActivity.startLoginActivity();
                return;
            }
			if (LiveRoomActivity.roomActorInfo != null) {
				if (TextUtils.isEmpty(LiveRoomActivity.roomActorInfo.getUser().getId())) {
					AppUtils.showToast(activity, "获取对方信息失败");
					return;
                }
				if (LiveRoomActivity.roomActorInfo.getUser().getId().equals(BaseApplication.userId)) {
					AppUtils.showToast(activity, "不能和自己聊天");
					return;
                }
				
			}
		break;

		default:
			break;
		}
		super.onClick(v);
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
		// A fragment instance can outlive its view, so these fields are reset each time the view
		// is built.
		rooms.clear();
		page = 0;
	    this.inflater = inflater;
	    activity = getActivity();
	    rootView = inflater.inflate(R.layout.filer_fragment, container, false);
	    initViews();
	    // Fills the views once, from whatever roomActorInfo holds at this moment.
	    showUserInfo();
	    
	    return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
}
