/*
 * Hosts a web page in a WebView. The URL and title come from the "activityUrl" and "activityName"
 * extras, and the right header button opens the profile of the "userId" extra. A loading dialog is
 * shown before the first load and again on every link the page follows; it is dismissed when a
 * page finishes. Load and SSL errors replace the page with the bundled error page. The back key
 * first closes the dialog, then steps back through WebView history, and only then closes the
 * screen.
 */
package com.daldeto.activity;

import android.net.http.SslError;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;

public class ActorWebActivity extends BaseActivity {
	private LinearLayout leftButton;
	private TextView titleView;
	private ImageView rightButton;

	private ActorWebActivity activity;
	private WebView webView;
	private String activityUrl,activityName,userId, userHead;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_actor_web);
		activity = this;
		// Created and shown before the views exist, so the dialog covers the whole setup and the
		// first page load.
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "加载中,请稍后...");
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// A missing key yields the default "" instead of null.
		activityUrl = getIntent().getExtras().getString("activityUrl","");
		activityName = getIntent().getExtras().getString("activityName","");
		userId = getIntent().getStringExtra("userId");
		userHead = getIntent().getStringExtra("userHead");
		initViews();
	}

	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		rightButton = (ImageView) findViewById(R.id.right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(activity);
		rightButton.setImageResource(R.drawable.head_def);
		titleView.setText(activityName);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#ffde00"));
		
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are turned on so pages that rely on scripts and local storage
		// can run.
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				webView.loadUrl("file:///android_asset/error.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				webView.loadUrl("file:///android_asset/error.html");
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this same view and returns true, so every navigation stays
				// inside this WebView. The dialog is shown again until onPageFinished dismisses
				// it.
				view.loadUrl(url);
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				return true;
			}
		});

			loadPage(activityUrl);
	}
	private void loadPage(String url) {
		// When BaseApplication.domainResolved is false, the URL is first passed through
		// AppUtils.resolveUrl. uploadPhoto in AlbumActivity follows the same rule.
		if (BaseApplication.domainResolved) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(AppUtils.resolveUrl(activity, (url)));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			OtherUserActivity.start(activity, userId);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The view is pointed at an empty URL, paused and destroyed, in that order. The field
			// is then nulled so the destroyed view is not reused.
			webView.loadUrl("");
			webView.onPause();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				ActivityNavigator.finishSlideRight(activity);
			}
			// All three back-key branches consume the event, so the base class never handles back
			// here. Other keys go to the base class.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
