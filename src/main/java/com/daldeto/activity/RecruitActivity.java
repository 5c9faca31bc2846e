/*
 * Shows a recruiting web page in a WebView, with a share action and an apply button. onCreate
 * shows a loading dialog before the first load; the WebViewClient dismisses it when a page
 * finishes and shows it again when a link inside the page is followed. The apply button sends
 * logged-out users to login and logged-in users to a registration page opened in BannerActivity,
 * with their user id and stored cookie as query parameters. Back first closes the dialog, then
 * steps back through web history, then leaves the screen.
 */
package com.daldeto.activity;

import android.net.http.SslError;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.PrefsHelper;

public class RecruitActivity extends BaseActivity {
	private RecruitActivity activity;
	private LinearLayout leftButton;
	private View rightView;
	private TextView titleView;
	private WebView webView;
	private Button applyButton;
	private Dialog loadingDialog;
	private String userId;
	/**
	 * Base page address; it is loaded with "?a=1" appended, and used unchanged as the shared link
	 * and the copied clipboard text.
	 */
	private String applyUrl = "http://api.app.example/apply/index.html";
	
	/**
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		rightView = findViewById(R.id.right);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(activity);
		titleView.setText("招募");
		titleView.setTextSize(16f);
		applyButton = (Button) findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(this);
		// An empty user id means not logged in, so the button invites the user to register first;
		// openRegister makes the same check.
		if (TextUtils.isEmpty(BaseApplication.userId)) {
			applyButton.setText("注册晨曦电台并报名参加");
		}
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load errors, and SSL errors below, replace the page with the bundled error.html,
				// whose onPageFinished then dismisses the dialog.
				webView.loadUrl("file:///android_asset/error.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				webView.loadUrl("file:///android_asset/error.html");
				super.onReceivedSslError(view, handler, error);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than elsewhere; returning true marks the
				// load as handled here, and the dialog stays up until onPageFinished.
				view.loadUrl(url);
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				return true;
			}
		});
		loadPage(applyUrl + "?a=1");
	}
	
	/**
	 * 加载web
	 * 
	 * @param url
	 */
	private void loadPage(String url) {
		// When the domain is already resolved the URL is loaded unchanged; otherwise
		// AppUtils.resolveUrl rewrites it first.
		if (BaseApplication.domainResolved) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(AppUtils.resolveUrl(activity, url));
		}
	}

	/**
	 * 报名注册
	 * 
	 */
	private void openRegister() {
		if (TextUtils.isEmpty(BaseApplication.userId)) {
			ActivityNavigator.startActivitySlideLeft(activity, LoginActivity.class, null);
		} else {
			userId = BaseApplication.userId;
			Bundle b = new Bundle();
			// A missing cookie falls back to an empty string, giving "&c=" with no value.
			String sig = PrefsHelper.getPrefs(activity).getString("user_cookie", "");
			b.putString("activityUrl", "http://api.app.example/apply/register.html?u=" + userId + "&c=" + sig);
			b.putString("activityName", "报名");
			ActivityNavigator.startActivitySlideLeft(activity, BannerActivity.class, b);
		}
	}
	
	/**
	 * 分享
	 * 
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); //关闭SSO授权
		oks.setTitle("1");
		oks.setText("2");
		oks.setUrl(applyUrl);
		oks.setImageUrl("http://cdn.app.example/group1/M00/00/49/wKgKklW3H3qAag-xAAATlmu_-50867.jpg");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(Wechat.NAME) || platform.getName().equals(WechatMoments.NAME)) {
					// Both Wechat platforms get share type 4; other platforms keep the parameters
					// set above.
					paramsToShare.setShareType(4);
				}
			}
		});

		// An extra entry in the share panel copies applyUrl to the clipboard, using applyUrl as
		// the clip label too.
		View.OnClickListener copyListener = new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);  
				cmb.setPrimaryClip(ClipData.newPlainText(applyUrl, applyUrl));
				AppUtils.showToast(activity, "链接已经复制");
			}
		};
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_link);
		oks.setCustomerLogo(logo, logo, "复制链接", copyListener);
		oks.show(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right://分享
				showShare();
				break;
			case R.id.left://返回
				ActivityNavigator.finishSlideRight(activity);
				break;
			case R.id.btn_apply://注册报名
				openRegister();
				break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recruit);
		try {
			// Failure of the share SDK setup is printed and ignored so the page still opens;
			// showShare later relies on this setup.
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity = this;
		// The dialog must exist before initViews, because the WebViewClient set there and the
		// first page load both use loadingDialog.
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "加载中,请稍后...");
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();//显示遮罩层
		}
		userId = BaseApplication.userId;
		initViews();
	}
	
	/**
	 * 销毁
	 * 
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is cleared, paused and destroyed before the field is set to null.
			webView.loadUrl("");
			webView.onPause();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys go to the base class.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			else if (webView.canGoBack()) {
				webView.goBack();
			}  else {
				ActivityNavigator.finishSlideRight(activity);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
