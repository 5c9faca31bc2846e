/*
 * Shows a user's album as a full-screen pager with one zoomable image per page, a "current/total"
 * title, and a delete button shown only for the user's own album. The page count comes from the
 * maxCount extra, not the list size, so pages past the list get an empty image URL. A short single
 * tap below the top bar sends a delayed message through the weak-reference handler, and that
 * message toggles the bar. A delete posts to the server; on success picList and maxCount shrink
 * together, the pager refreshes, and the result is flagged so finish() returns the remaining list.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class AlbumDetailActivity extends BaseActivity {
    private AlbumDetailActivity self = this;
    private ActivityHandler handler = new ActivityHandler(this);
    /**
     * Message code for the delayed top-bar toggle. Every touch-down removes it, so a quick second
     * tap cancels a pending toggle.
     */
    private int hideBarsWhat = 555;
    private long lastTouchTime;
    private boolean isDoubleTap;
    /**
     * Milliseconds. A tap must lift within this time, the toggle fires this long after the lift,
     * and two downs within twice this time count as a double tap.
     */
    private long doubleTapInterval = 150;
    /**
     * Screen y of the top bar's bottom edge, set after the first layout. Until then it stays 0, so
     * every touch counts as below the bar.
     */
    private int topBarBottom;
    /**
     * Sideways movement limit in pixels for a tap: 20dp scaled by density, so 40px at density 2.
     */
    private float slopThreshold;
    private float density;
    private float downX;
    private View topBar;
    private TextView titleView;
    private ImageView rightButton;
    private ViewPager viewPager;
    private PictureAdapter pictureAdapter;
    private ArrayList<String> picList;
    /**
     * Page count used by the adapter and the title. Each successful delete decrements it.
     */
    private int maxCount;
    private String userId;
    private Dialog loadingDialog;
    /**
     * Set after a successful delete so finish() reports the shortened list.
     */
    private boolean resultChanged;

    /**
     * Turns a 0-based position into a 1-based label; position 0 with maxCount 5 gives "1/5".
     */
    private String formatPageTitle(int position) {
        return (position + 1) + "/" + maxCount;
    }

    private void toggleTopBar() {
        if (topBar.isShown()) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    private void updatePageTitle() {
        int position = viewPager.getCurrentItem();
        titleView.setText(formatPageTitle(position));
    }

    /**
     * Posts the picture URL, the logged-in user id and the cookie stored under "user_cookie" to
     * the delete endpoint. The progress dialog stays up until a reply or failure arrives. The URL
     * goes through AppUtils.resolveUrl only while the domain is unresolved.
     */
    public void deletePicture(final String picUrl) {
        String url = "http://cdn.app.example/delete_album";
        if (!BaseApplication.domainResolved){
            url = AppUtils.resolveUrl(self, url);
        }else{
            url = "http://cdn.app.example/delete_album";
        }

        RequestParams params = new RequestParams();
        loadingDialog.show();
        AppUtils.log("删除图片="+picUrl);
        String c = PrefsHelper.getString2(self, "user_cookie");
        params.addBodyParameter("url", picUrl);
        params.addBodyParameter("uid", BaseApplication.userId);
        params.addBodyParameter("cookie", c);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            // The boolean separates upload progress from reply progress; both are only logged.
            @Override
            public void onLoading(long l, long l2, boolean b) {
                if (b) {
                    AppUtils.log("upload: " + l2 + "/" + l);
                } else {
                    AppUtils.log("reply: " + l2 + "/" + l);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                AppUtils.log("reply: " + res.result);
                try {
                    JSONObject json = new JSONObject(res.result);
                    int code = json.getInt("code");
                    // Code 0 means the server deleted it. picList and maxCount drop together so
                    // the title and getCount stay in step before the pager is notified.
                    if (code == 0) {
                        // List.remove(Object) drops only the first entry equal to this URL.
                        picList.remove(picUrl);
                        maxCount--;
                        updatePageTitle();
                        pictureAdapter.notifyDataSetChanged();
                        AppUtils.showToast(self, "相册图片  删除成功");
                        resultChanged = true;
                    } else {
                        String info = json.getString("msg");
                        AppUtils.showToast(self, "相册图片  删除失败：" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(self, "删除失败");
                }
                // Reached after both the success path and the parse-error path, so the dialog
                // always closes.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                AppUtils.showToast(self, "删除失败");
                AppUtils.log(e.getExceptionCode() + ":" + s);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on the visible top bar skip tap tracking, so pressing its buttons does not
        // toggle it. Either way the event is still dispatched normally.
        if (!topBar.isShown() || ev.getY() >= topBarBottom) {
            // a single short tap toggles the top bar once the double-tap window has passed
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(hideBarsWhat);
                    long touchInterval = lastTouchTime;
                    lastTouchTime = System.currentTimeMillis();
                    downX = ev.getX();
                    // Compares this down with the previous one. Downs at 1000 and 1250 give 1250 <
                    // 1000 + 300, a double tap, so the lift schedules nothing.
                    isDoubleTap = lastTouchTime < touchInterval + doubleTapInterval * 2;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isDoubleTap) {
                        long curTouchTime = System.currentTimeMillis();
                        float moveX = ev.getX() - downX;
                        // Schedules a toggle only for a quick lift (within 150ms of the down) with
                        // less than slopThreshold of sideways movement, so swiping between pages
                        // does not toggle. A new down within the 150ms delay cancels it.
                        if (curTouchTime < lastTouchTime + doubleTapInterval &&
                                Math.abs(moveX) < slopThreshold) {
                            handler.sendEmptyMessageDelayed(hideBarsWhat, doubleTapInterval);
                        }
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void finish() {
        // The remaining list is returned as RESULT_OK only if something was deleted; otherwise no
        // result is set here.
        if (resultChanged) {
            Intent intent = new Intent();
            intent.putExtra("retPicsss", picList);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                int position = viewPager.getCurrentItem();
                // The pager may show more pages than picList holds, because its count is maxCount,
                // so positions past the list have no URL to delete.
                if (position < picList.size()) {
                    String url = picList.get(position);
                    deletePicture(url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        findViewById(R.id.left).setOnClickListener(this);

        picList = getIntent().getStringArrayListExtra("picList");
        maxCount=getIntent().getIntExtra("maxCount", 0);
        userId = getIntent().getStringExtra("userId");

        String tag="AlbumDetailAct" + userId;
        setPicassoTag(tag);

        topBar = findViewById(R.id.top_bar);
        // Deferred until after layout so the bar has a position and size. loc[1] plus getBottom()
        // gives its bottom edge on screen.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                topBar.getLocationOnScreen(loc);
                topBarBottom = loc[1] + topBar.getBottom();
                Log.i("AlbumDetailAct", "top bar real btm:" + topBarBottom);
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageView) findViewById(R.id.right);
        rightButton.setOnClickListener(this);
        // The delete button stays only when a user is logged in and the album belongs to that
        // user.
        if(TextUtils.isEmpty(BaseApplication.userId) || !userId.equals(BaseApplication.userId)){
            rightButton.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pictureAdapter = new PictureAdapter(getSupportFragmentManager(), picList);
        viewPager.setAdapter(pictureAdapter);
        int curIndex=getIntent().getIntExtra("curIndex", 0);
        // A start index past the list is clamped to the last item.
        if(curIndex>=picList.size()){
            curIndex = picList.size() - 1;
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeps three pages on each side alive so nearby images are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(curIndex);
        titleView.setText(formatPageTitle(curIndex));

        loadingDialog = DialogHelper.getInstance().createProgressDialog(AlbumDetailActivity.this,"处理中.请稍候...");

        density = getResources().getDisplayMetrics().density;
        slopThreshold = 20 * density;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            titleView.setText(formatPageTitle(position));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

    };

    /**
     * Holds the activity weakly so pending delayed toggles do not keep a finished activity alive.
     * Every message it receives toggles the top bar.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<AlbumDetailActivity> activityRef;

        public ActivityHandler(AlbumDetailActivity activity) {
            activityRef = new WeakReference<AlbumDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.toggleTopBar();
            }
        }
    }

    /**
     * Serves one PictureFragment per page, counting maxCount pages and using "" for positions past
     * the list.
     */
    private class PictureAdapter extends FragmentStatePagerAdapter {
        private List<String> pictures;

        public PictureAdapter(FragmentManager fm, List<String> pictures) {
            super(fm);
            this.pictures = pictures;
        }

        private String getPicture(int position) {
            return position >= pictures.size() ? "" : pictures.get(position);
        }

        @Override
        public int getCount() {
            return maxCount;
        }

        @Override
        public Fragment getItem(int position) {
            return PictureFragment.newInstance(getPicture(position), position);
        }

        /**
         * Called on notifyDataSetChanged after a delete. A page is rebuilt when its index is past
         * the list or its URL no longer matches its index. Deleting b from [a,b,c] makes page 1 (b
         * vs c) and page 2 (index 2 ≥ size 2) POSITION_NONE, while page 0 stays.
         */
        @Override
        public int getItemPosition(Object object) {
            PictureFragment fragment = (PictureFragment) object;
            int pos = fragment.pageIndex;
            if (pos >= pictures.size() || !fragment.picUrl.equals(getPicture(fragment.pageIndex))) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }
    }

    /**
     * One zoomable image page. Its URL and index are stored as arguments in newInstance and read
     * back in onCreate.
     */
    public static class PictureFragment extends Fragment {
        String picUrl;
        int pageIndex;
        LayoutInflater inflater;

        public static PictureFragment newInstance(String img, int position) {
            PictureFragment fragment = new PictureFragment();
            Bundle args = new Bundle();
            args.putString("pic", img);
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            picUrl = getArguments().getString("pic");
            pageIndex = getArguments().getInt("index");
            inflater = LayoutInflater.from(getActivity());
            Log.d("AlbumDetailFragment", "onCreate:" + picUrl);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates with the inflater saved in onCreate rather than the parameter, then
            // requests the image at "800x800" with a loading placeholder.
            View root = this.inflater.inflate(R.layout.litem_album_detail, container, false);
            PhotoView iv = (PhotoView) root.findViewById(R.id.image);
            String pUrl= AppUtils.buildImageUrl(picUrl,"800x800");
            AppUtils.loadImage((BaseActivity)getActivity(), iv, pUrl, R.drawable.pic_in_load);
            return root;
        }
    }

}
