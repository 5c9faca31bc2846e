/*
 * Runs the find tab: a grid of entry rows, each opening its own screen, plus a comment-count badge
 * and a head image taken from static FeedRequests fields. onCreateView caches the activity and
 * binds the views; onResume registers a receiver for the comment-count broadcast and redraws the
 * badges, and onPause unregisters it. onDetach clears the support Fragment's private child
 * fragment manager by reflection.
 */
package com.daldeto.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.base.BroadcastActions;
import com.daldeto.R;
import com.daldeto.activity.BannerActivity;
import com.daldeto.activity.FriendsterActivity;
import com.daldeto.activity.MeActorActivity;
import com.daldeto.activity.MeEventActivity;
import com.daldeto.activity.MeYouActivity;
import com.daldeto.innhoo.personal.MyCurriculumListActivity;
import com.daldeto.innhoo.personal.MyFollowListActivity;
import com.daldeto.innhoo.personal.PersonalXfCz;
import com.daldeto.innhoo.personal.SettingActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.request.FeedRequests;
import com.umeng.analytics.MobclickAgent;
import com.view.RoundedImageView;

import java.lang.reflect.Field;

public class FindFragment extends BaseFragment {

	private RelativeLayout userHeadLayout;
	private RoundedImageView headImageView;
	private View rootView;
	private NoticeReceiver noticeReceiver;
	private TextView commentCountView;
	/**
	 * Cached in onCreateView and used by the click handlers, the badges and receiver registration,
	 * so those need the view to exist first.
	 */
	private FragmentActivity activity;

	public static FindFragment newInstance(final Bundle bundle) {
		final FindFragment fragment = new FindFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Needs rootView to be inflated; it also sets the views that refreshBadges reads.
	 */
	private void bindViews() {
		rootView.findViewById(R.id.line_me_recruit).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_actor).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_friend).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_preview).setOnClickListener(this);
		rootView.findViewById(R.id.b2).setOnClickListener(this);
		rootView.findViewById(R.id.b3).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_event).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_circle).setOnClickListener(this);
		rootView.findViewById(R.id.line_me_square).setOnClickListener(this);
		commentCountView = (TextView) rootView
				.findViewById(R.id.tv_comment_num);
		headImageView = (RoundedImageView) rootView
				.findViewById(R.id.user_head);
		userHeadLayout = (RelativeLayout) rootView
				.findViewById(R.id.rela_user_head);
	}

	/**
	 * Reads shared state rather than the broadcast's extras: a pendingCount of 4 shows "4", and 0
	 * or less hides the badge.
	 */
	private void refreshBadges() {
		if (FeedRequests.pendingCount > 0) {
			commentCountView.setVisibility(View.VISIBLE);
			commentCountView.setText(FeedRequests.pendingCount + "");
		} else {
			commentCountView.setVisibility(View.GONE);
		}
		// An empty or null lastUrl hides the whole head layout; otherwise the image loads with the
		// default head drawable as its placeholder.
		if (!TextUtils.isEmpty(FeedRequests.lastUrl)) {
			userHeadLayout.setVisibility(View.VISIBLE);
			AppUtils.loadImage(
					activity,
					headImageView,
					FeedRequests.lastUrl,
					activity.getResources().getDrawable(R.drawable.head_def));
		} else {
			userHeadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		Log.d("MyFindFrag test", "onAttach");
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.line_me_recruit:
			final Bundle bundle = new Bundle();
			// BannerActivity gets the page address and title through these two bundle keys.
			bundle.putString("activityUrl",
					"http://api.recruit.example/vote/apply.html");
			bundle.putString("activityName", "电视台艺人招募");
			ActivityNavigator.startActivitySlideLeft(activity,
					BannerActivity.class, bundle);
			break;
		case R.id.line_me_circle:
			ActivityNavigator.startActivitySlideLeft(activity,
					FriendsterActivity.class, null);
			break;
		case R.id.line_me_square:
			ActivityNavigator.startActivitySlideLeft(activity,
					MyCurriculumListActivity.class, null);
			break;
		case R.id.line_me_actor:
			MobclickAgent.onEvent(activity, "find_me_actor");
			// The three tracked entries start their screens for a result with request code 0,
			// after logging an analytics event.
			ActivityNavigator.startFragmentForResultSlideLeft(this,
					MeActorActivity.class, null,
					0);
			break;
		case R.id.line_me_friend:
			MobclickAgent.onEvent(activity, "find_me_you");
			ActivityNavigator.startFragmentForResultSlideLeft(this,
					MeYouActivity.class, null,
					0);
			break;
		case R.id.line_me_event:
			MobclickAgent.onEvent(activity, "find_me_preview");
			ActivityNavigator.startFragmentForResultSlideLeft(this,
					MeEventActivity.class, null,
					0);
			break;
		case R.id.line_me_preview:
			ActivityNavigator.startActivitySlideLeft(activity,
					PersonalXfCz.class, null);
			break;
		case R.id.b2:
			// These two start without the slide transition used by the other rows.
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.b3:
			startActivity(new Intent(activity, MyFollowListActivity.class));
			break;

		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Log.d("MyFindFrag test", "onCreateView");
		activity = getActivity();
		rootView = inflater.inflate(R.layout.my_find_fragment, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		Log.d("MyFindFrag test", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d("MyFindFrag test", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("MyFindFrag test", "onDetach");
		// Clears the private child fragment manager so a later attach builds a new one instead of
		// reusing one tied to the old activity; if the field is missing or access is refused, it
		// fails with a RuntimeException.
		try {
			final Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (final NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("MyFindFrag test", "onResume");
		// A new receiver is made on each resume and released in onPause, so registrations stay
		// paired one to one.
		noticeReceiver = new NoticeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.FEED_COMMENT_COUNT);
		activity.registerReceiver(noticeReceiver, intentFilter);
		refreshBadges();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Setting it to null after unregistering means a repeated onPause does not unregister a
		// second time.
		if (noticeReceiver != null) {
			activity.unregisterReceiver(noticeReceiver);
			noticeReceiver = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	};

	private class NoticeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastActions.FEED_COMMENT_COUNT.equals(action)) {
				refreshBadges();
				// For an ordered broadcast this keeps lower-priority receivers from getting the
				// count update after this fragment has handled it.
				abortBroadcast();
			}
		}
	}
}
