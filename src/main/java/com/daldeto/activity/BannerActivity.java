/*
 * Shows a web page passed in by the launching intent, with its name as the title and an optional
 * share button. The URL gets the user id, the stored cookie and a=1 appended, or zeros when nobody
 * is logged in, and goes through AppUtils.resolveUrl while the domain is unresolved. For type 0, a
 * custom client drives the progress dialog, hands "schemehame" links to other apps, and replaces
 * failed loads with a local error page. The back key and the left button step back through web
 * history before closing, and analytics events fire when an event id was supplied.
 */
package com.daldeto.activity;

import android.net.http.SslError;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import com.daldeto.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BannerActivity extends BaseActivity {

    private BannerActivity self;
    private LinearLayout leftButton;
    private TextView titleView;
    private WebView webView;
    private ImageView rightButton;
    private String activityUrl;
    private String activityName;
    private Dialog loadingDialog;
    private boolean hideShare;
    private String eventId;
    /**
     * Pending file-picker callback; answered in onActivityResult for request code 22 and then
     * cleared.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * From the "type" extra, default 0. Only type 0 installs the web and chrome clients.
     */
    private int pageType;

    private void initViews() {

        leftButton = (LinearLayout) findViewById(R.id.left);
        leftButton.setOnClickListener(self);
		findViewById(R.id.left2).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageView) findViewById(R.id.right);

        // hideShare defaults to true, so the share button shows only when the intent sets it to
        // false.
        if (hideShare) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(self);
            rightButton.setBackgroundResource(R.drawable.live_share);
        }

        titleView.setText(activityName);
        titleView.setTextSize(16);
        titleView.setTextColor(getResources().getColor(R.color.white));

        webView = (WebView) findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        if(pageType == 0){
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Custom-scheme URLs leave the page, so they do not raise the dialog.
                    if (!url.startsWith("schemehame")) {
                        if (loadingDialog != null) {
                            if (!loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("schemehame")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    // Any load error replaces the page with the bundled error.html.
                    webView.loadUrl("file:///android_asset/error.html");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Also shows the error page; the super call then applies the default SSL
                    // handling, which cancels the load.
                    webView.loadUrl("file:///android_asset/error.html");
                    super.onReceivedSslError(view, handler, error);
                }
            });
            webView.setWebChromeClient(new WebChromeClient(){
            });
        }

        String u = BaseApplication.userId;
        if (!TextUtils.isEmpty(u)) {
            // Picks "&" or "?" depending on whether the URL already has a query. For user 7,
            // "/p?x=1" becomes "/p?x=1&u=7&c=<cookie>&a=1".
            if (activityUrl.contains("?")) {
                loadPage(activityUrl + "&u=" + u + "&c=" + PrefsHelper.getString2(self, "user_cookie")+"&a=1");
            } else {
                loadPage(activityUrl + "?u=" + u + "&c=" + PrefsHelper.getString2(self, "user_cookie")+"&a=1");
            }
        } else {
            // Without a logged-in user, u and c are sent as 0.
            if (activityUrl.contains("?")) {
                loadPage(activityUrl + "&u=" + 0 + "&c=" + 0+"&a=1");
            } else {
                loadPage(activityUrl + "?u=" + 0 + "&c=" + 0+"&a=1");
            }
        }
    }

    /**
     * The parameter hides the field of the same name. The finished URL is resolved only while
     * BaseApplication.domainResolved is false.
     */
    private void loadPage(String activityUrl) {
        if (BaseApplication.domainResolved) {
            webView.loadUrl(activityUrl);
        } else {
            webView.loadUrl(AppUtils.resolveUrl(self, activityUrl));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 22 && filePathCallback != null){
            // Passes null when the picker was cancelled or returned no intent, then clears the
            // callback so it is answered once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share button only records an analytics event here; the click then goes on to the
            // base class below.
            case R.id.right:
                if (eventId != null) {
                    Map<String, String> event = new HashMap<String, String>();
                    event.put("eventId", eventId);
                    MobclickAgent.onEvent(this, "meeventdetail_share", event);
                }
                break;
            case R.id.left:
                // The left button steps back in web history first, while left2 always closes.
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ActivityNavigator.finishSlideRight(self);
                }
                break;
			case R.id.left2:
				ActivityNavigator.finishSlideRight(self);
				break;
			default:
				break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        self = this;
        loadingDialog = DialogHelper.getInstance().createProgressDialog(self, "加载中,请稍后...");
        activityUrl = getIntent().getExtras().getString("activityUrl", "");
        activityName = getIntent().getExtras().getString("activityName", "");
        hideShare = getIntent().getBooleanExtra("hideShare", true);
        eventId = getIntent().getStringExtra("meEventId");
        pageType = getIntent().getExtras().getInt("type", 0);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the page and releases the WebView before the activity is destroyed.
        if (webView != null) {
            webView.loadUrl("");
            webView.onPause();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It first closes a showing progress dialog, then steps back in
        // web history, and only then logs a close event and finishes with a slide-right
        // transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (eventId != null) {
                        Map<String, String> closeEvent = new HashMap<>();
                        closeEvent.put("eventId", eventId);
                        MobclickAgent.onEvent(this, "meeventdetail_close", closeEvent);
                    }
                    ActivityNavigator.finishSlideRight(self);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
