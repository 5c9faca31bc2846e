/*
 * Shows a user's album as a list whose rows each hold three photo cells. The owner comes from the
 * "userId" extra, falling back to the logged-in user. Only the logged-in user's own album gets a
 * leading "add" cell. loadAlbum sends a paged request over the socket connection, and the reply is
 * handled in connectMessage, which appends the page and advances pageIndex. A picked image arrives
 * through onActivityResult and is posted over HTTP by uploadPhoto. The detail screen can return a
 * replacement list. Either change sets dataChanged, so finish reports RESULT_OK to the caller.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.UserModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.RequestTimeout;
import com.squareup.picasso.Picasso;
import com.xlistview.XListView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 相册页面，查看自己的相册时可添加相片
 */
public class AlbumActivity extends BaseActivity {

	/**
	 * Next page to request, starting at 0. It only advances when a non-empty page arrives, so a
	 * timed-out or failed request asks for the same page again.
	 */
	private int pageIndex;
	private XListView listView;
	private Dialog refreshDialog,uploadDialog;

	private AlbumAdapter adapter;
	/**
	 * Shared with the adapter by reference: adding to or clearing this list changes what the grid
	 * shows once notifyDataSetChanged runs.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private int totalNum;
	/**
	 * Set when an upload succeeds or the detail screen returns a list; finish reads it to report
	 * RESULT_OK.
	 */
	private boolean dataChanged;
	private TextView titleView;
	private String userId;// 相册所属用户的ID

	private AlbumActivity activity = this;
	
	private AlbumHandler handler = new AlbumHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * finished activity alive. On a message it refreshes the adapter, or does nothing if the
	 * activity is gone.
	 */
	private static class AlbumHandler extends Handler {
		WeakReference<AlbumActivity> activityRef;
		public AlbumHandler(AlbumActivity activity) {
			this.activityRef = new WeakReference<AlbumActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlbumActivity checkFriendsWorker = activityRef.get();
			if (checkFriendsWorker != null) {
				checkFriendsWorker.adapter.notifyDataSetChanged();
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		setPicassoTag("AlbumActtt");
		
		userId = getIntent().getStringExtra("userId");
		if (userId == null) { // 用户自己
			userId = BaseApplication.userId;
		}

		findViewById(R.id.left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("相册");
		refreshDialog = DialogHelper.getInstance().createProgressDialog(this,
				"正在更新相册");
		listView = (XListView) findViewById(R.id.lv_common_list);
		listView.setXListViewListener(refreshListener);
		// Pull-to-refresh is off. Only callback onLoadMore() of the list listener loads more.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		// The add cell appears only when the album owner is the logged-in user. The last argument
		// is not stored by the adapter.
		adapter = new AlbumAdapter(this, photoPaths, userId.equals(BaseApplication.userId), 0);
		listView.setAdapter(adapter);

		loadAlbum();
		uploadDialog = DialogHelper.getInstance().createProgressDialog(this, "上传图片中,请稍后...");
		// Not cancelable, so back cannot hide it mid-upload. Only the onSuccess and onFailure
		// callbacks dismiss it.
		uploadDialog.setCancelable(false);
	}

	/**
	 * 上拉加载更多
	 */
	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			loadAlbum();
		}
	};

	/**
	 * 加载
	 */
	private void loadAlbum() {
		// Asks for 20 photos from the current page. With pageIndex 2, this requests the third
		// block of 20.
		UserModel.AlbumReq req = UserModel.AlbumReq.newBuilder().setUid(userId)
				.setPageIndex(pageIndex).setPageSize(20).build();

		AppUtils.log("相册请求参数=" + req.toString());
		// The request goes out only while connected. Otherwise nothing is sent and no dialog is
		// touched. The reply arrives in connectMessage. On timeout the list's stopLoadMore() is called and
		// the refresh dialog is dismissed.
		if (BaseApplication.isConnected()) {
			try {
				// If building the packet throws, the error is only printed and no request or
				// timeout is started.
				final byte[] bytes = HeartBeatHelper.buildPacket(
						35, req, false);
				new RequestTimeout(this, bytes)
						.setListener(new RequestTimeout.TimeOutListener() {
							@Override
							public void onTimeOut() {
								listView.stopLoadMore();
								refreshDialog.dismiss();
							}
						}).start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 向控件中添加相册
	 * 
	 * @param paths
	 */
	private void appendPhotos(List<String> paths) {
		// An empty page calls listView.showNoMoreData() and appends nothing.
		if (paths.size() == 0) {
			listView.showNoMoreData();
		} else {
			// The index advances before the photos are added, so the next loadAlbum asks for the
			// following page. After two full replies, pageIndex is 2.
			++pageIndex;
			photoPaths.addAll(paths);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 123 is the request code PhotoClickListener passes when opening AlbumDetailActivity. On
		// RESULT_OK the whole list is replaced by the returned "retPicsss" list.
		if (requestCode == 123) { // 查看大图后返回的相片列表
			if (resultCode == RESULT_OK) {
				ArrayList<String> tempPic = data
						.getStringArrayListExtra("retPicsss");
				photoPaths.clear();
				photoPaths.addAll(tempPic);
				adapter.notifyDataSetChanged();
				dataChanged = true;
			}
		} else {
			// Any request code other than 123 is dispatched on the result code alone.
			switch (resultCode) {
			case 327680: // 返回了待上传的图片路径
				if (data != null) {
					uploadPhoto(data.getStringExtra("imagePath"));
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传相片
	 * 
	 * @param fileName
	 */
	public void uploadPhoto(String fileName) {
		String url = "http://cdn.app.example/upload_album";
		// The same domain rule as loadPage in ActorWebActivity: the URL is resolved only while
		// BaseApplication.domainResolved is false.
		if (!BaseApplication.domainResolved) {
			url = AppUtils.resolveUrl(activity, url);
		}
		RequestParams params = new RequestParams();// 上传参数：文件、uid和cookie
		uploadDialog.show();
		AppUtils.log("返回图片路径=" + fileName);
		// The upload form carries the file as "postfile", the logged-in user id as "uid", and the
		// cookie stored under "user_cookie".
		String cookie = PrefsHelper.getString2(activity, "user_cookie");
		AppUtils.log("ID:" + BaseApplication.userId);
		
		params.addBodyParameter("postfile", new File(fileName));
		params.addBodyParameter("uid",	BaseApplication.userId);
		params.addBodyParameter("cookie", cookie);

		HttpUtils httpClient = new HttpUtils();
		httpClient.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long count, long current, boolean isUploading) {
						if (isUploading) {
							AppUtils.log("upload: " + current + "/" + count);
						} else {
							AppUtils.log("reply: " + current + "/" + count);
						}
					}

					@Override
					public void onFailure(HttpException exception, String strMsg) {
						AppUtils.showToast(activity, "上传失败");
						AppUtils.log(exception.getExceptionCode() + ":" + strMsg);
						uploadDialog.dismiss();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						AppUtils.log("reply: " + (String) response.result);
						try {
							JSONObject resJO = new JSONObject(response.result);
							int code = resJO.getInt("code");
							// Code 0 means success. The returned URL is inserted at index 0, so
							// the new photo becomes the first photo cell, right after the add
							// cell.
							if (code == 0) {
								photoPaths.add(0, resJO.getString("url"));
								adapter.notifyDataSetChanged();
								AppUtils.showToast(activity, "新增相册成功");
								dataChanged = true;
							} else {
								AppUtils.showToast(activity, "新增相册失败："
										+ resJO.getString("msg"));
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; the dismiss below still runs, so
							// the dialog never stays stuck open.
							e.printStackTrace();
						}
						uploadDialog.dismiss();
					}
				});
	}

	private class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> photos;
		private boolean hasAddButton;

		public AlbumAdapter(Context context, ArrayList<String> imageUrls, boolean hasAddButton, int imageSize) {
			inflater = LayoutInflater.from(context);
			photos = imageUrls;
			this.hasAddButton = hasAddButton;
		}

		public String getPhotoPath(int position) {
			// Always returns null, so getItem yields null for every row and callers must go
			// through the photos list instead.
			return null;
		}

		@Override
		public int getCount() {
			int photoSize = photos.size();
			if (hasAddButton) {
				photoSize++;
			}
			// Counts rows of three, rounding up. For example, 4 photos plus the add cell is 5
			// cells, and (5+2)/3 = 2 rows.
			return (photoSize + 2) / 3;
		}

		@Override
		public Object getItem(int position) {
			return getPhotoPath(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.litem_album_list, parent, false);
				holder.images = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.image_1),
						(ImageView) convertView.findViewById(R.id.image_2),
						(ImageView) convertView.findViewById(R.id.image_3) };
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// With the add cell, every cell index shifts back by one, so the first cell of row 0
			// gets index -1. For example, row 1, cell 0 gives 3+0-1 = 2, the third photo.
			int idx = position * 3, num = hasAddButton ? 1 : 0;

			for (int i = 0; i < 3; i++) {
				int curIndex = idx + i - num;

				ImageView image = holder.images[i];
				// Cells past the end are made INVISIBLE rather than GONE, so a short last row
				// keeps its cell widths.
				if (curIndex >= photos.size()) {
					image.setVisibility(View.INVISIBLE);
					continue;
				} else {
					image.setVisibility(View.VISIBLE);
				}

				// Rows are recycled, so any image load still pending for this view is cancelled
				// before a new image is set.
				Picasso.with(activity).cancelRequest(image);

				if (curIndex == -1) { // 添加相册按钮
					image.setImageResource(R.drawable.album_add);
				} else {
					String url = AppUtils.buildImageUrl(photos.get(curIndex), "400x400");
					
					AppUtils.loadImage(activity, image, url, R.drawable.live_item_bg, true);
				}
				// A new listener is made on each bind, so it holds the index of the photo now in
				// this cell, not of an earlier recycled one.
				image.setOnClickListener(new PhotoClickListener(curIndex));
			}

			return convertView;
		}

		private class PhotoClickListener implements View.OnClickListener {
			private int position;

			public PhotoClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (position < 0) { // 只有查看自己页面才有可能走到这里
					// 添加新相册
					ActivityNavigator.startActivityDrownIn(activity, BottomMenuActivity.class, null);
				} else {
					Bundle args = new Bundle();
					args.putString("userId", userId);
					// Passes the same list the adapter shows, and its size as the total count. The
					// detail screen returns its own list under request code 123.
					args.putStringArrayList("picList", photos);
					args.putInt("curIndex", position);		//当前显示的序号
					args.putInt("maxCount", photos.size());	//相片总数

					ActivityNavigator.startActivityForResultSlideLeft(activity, AlbumDetailActivity.class, args, 123);
				}
			}
		}

	private class ViewHolder {
			ImageView[] images;
		}
	}

	/**
	 * 处理服务器返回的相册数据
	 */
	@Override
	public void connectMessage(byte[] bytes) {
		try {
			// Packets shorter than 8 bytes are ignored without being parsed. Replies of other
			// message types are also skipped.
			if (bytes.length >= 8) {
				Object message = AppUtils.parseMessage(bytes);
				if (message instanceof UserModel.AlbumRsp) {
					AppUtils.log("获取album返回=" + message.toString());
					UserModel.AlbumRsp indexRsp = (UserModel.AlbumRsp) message;
					// Loading stops and the dialog closes before the page is appended, whether the
					// page has photos or not.
					listView.stopLoadMore();
					refreshDialog.dismiss();
					totalNum = indexRsp.getTotalNum();
					if (indexRsp.getAlbum() != null) {
						appendPhotos(indexRsp.getAlbum().getPhotosList());
					}
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void finish() {
		// Reports RESULT_OK only when the list was changed here, so the caller can refresh only in
		// that case.
		if (dataChanged) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
