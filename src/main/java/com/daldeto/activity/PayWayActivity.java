/*
 * Lets the user pick a payment channel for one recharge option, which arrives as protobuf bytes,
 * and then starts the charge. Each channel button serialises a PayRequest with Gson and posts it
 * over HTTP. A zero status in the reply carries charge data, which is handed to a payment activity
 * inside the app's own package. That activity's result comes back in onActivityResult, where
 * success sends a balance request over the app's socket connection. onCreate sets self and parses
 * option before initViews, and the later steps rely on both.
 */
package com.daldeto.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.JsonResultParser;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PayWayActivity extends BaseActivity {
    /**
     * Assigned in onCreate before initViews registers it as the click listener for the title and
     * channel views.
     */
    private PayWayActivity self;
    private LinearLayout leftButton;
    private TextView titleText;
    private TextView moneyText;
    /**
     * Copied from option.getPrice() and sent as the amount with the analytics events.
     */
    private int rechargeAmount;
    private TextView wxView;
    private TextView zfbView;
    private TextView unionView;
    private TextView bdView;
    private LiveModel.RechargeOption option;
    /**
     * Holds the most recently chosen channel; it is set just before each pay call.
     */
    private String channel = "";


    private void initViews() {
        leftButton = (LinearLayout) findViewById(R.id.left);
        leftButton.setOnClickListener(self);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("选择支付方式");
        titleText.setTextSize(16);
        titleText.setTextColor(Color.parseColor("#ffffff"));

        moneyText = (TextView) findViewById(R.id.tv_money);
        // The price is divided by 100 as a float: a price of 1999 shows as 19.99元, and 600 shows
        // as 6.0元.
        float money = option.getPrice() / 100f;
        moneyText.setText(money + "元");

        wxView = (TextView) findViewById(R.id.tv_wx);
        wxView.setOnClickListener(self);
        zfbView = (TextView) findViewById(R.id.tv_zfb);
        zfbView.setOnClickListener(self);
        unionView = (TextView) findViewById(R.id.tv_union);
        unionView.setOnClickListener(self);
        bdView = (TextView) findViewById(R.id.tv_bd);
        bdView.setOnClickListener(self);
    }

    /**
     * Description: 提交充值请求，成功后打开支付页面
     */
    private void pay(String url, String json) {
        // When BaseApplication.domainResolved is false, the URL is first passed through
        // AppUtils.resolveUrl.
        if (!BaseApplication.domainResolved) {
            url = AppUtils.resolveUrl(self, url);
        }
        RequestParams params = new RequestParams();
        AppUtils.log("ID:" + BaseApplication.userId);
        // The whole request is sent as a single body field named json.
        params.addBodyParameter("json", json);
        HttpUtils httpClient = new HttpUtils();
        httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // All four channel listeners are cleared while the request runs, so further taps
                // cannot post another charge. onFailure and onSuccess put them back.
                wxView.setOnClickListener(null);
                zfbView.setOnClickListener(null);
                unionView.setOnClickListener(null);
                bdView.setOnClickListener(null);
            }

            @Override
            public void onLoading(long l, long total, boolean b) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                wxView.setOnClickListener(self);
                zfbView.setOnClickListener(self);
                unionView.setOnClickListener(self);
                bdView.setOnClickListener(self);
                AppUtils.showToast(self, "充值失败");
                AppUtils.log(e.getExceptionCode() + ":" + s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                wxView.setOnClickListener(self);
                zfbView.setOnClickListener(self);
                unionView.setOnClickListener(self);
                bdView.setOnClickListener(self);
                // An empty response body restores the buttons but shows nothing to the user.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    String datas = responseInfo.result;
                    Log.e("uuid", "data=" + datas);
                    try {
                        Map<String, Object> map = JsonResultParser.parseStatus(datas);
                        // Status 0 means msg holds the charge data to pass on; any other status
                        // shows msg to the user as it is.
                        if ((Integer) map.get("status") == 0) {
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The target class is found by name under the app's own package, built
                            // from getPackageName.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", (String) map.get("msg"));
                            // Request code 1 is the one that onActivityResult checks.
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            AppUtils.showToast(self, (String) map.get("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(self, "充值失败");
                    }

                }
            }
        });
    }

    /**
     * Description: 请求余额
     */
    private void queryBalance() {
        // Builds the balance request for the signed-in user and sends it only while
        // BaseApplication reports a connection.
        UserModel.BalanceReq req = UserModel.BalanceReq.newBuilder().setUid(BaseApplication.userId).build();
        AppUtils.log("获取个人蜜币余额=" + req.toString());
        if (BaseApplication.isConnected()) {
            try {
                // HeartBeatHelper packs the request with message type 43. If an IOException is
                // thrown, it is printed and nothing is sent.
                byte[] buf = HeartBeatHelper.buildPacket(43, req, false);
                BaseApplication.mConnection.a(buf);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 are handled, matching the launch in pay.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The outcome is read from the pay_result extra; error_msg and extra_msg are only
                // logged.
                String result = data.getExtras().getString("pay_result");
                String error_msg = data.getExtras().getString("error_msg");
                String extra_msg = data.getExtras().getString("extra_msg");
                Log.e("uuid", "result==" + result);
                Log.e("uuid", "errorMsg==" + error_msg);
                Log.e("uuid", "extraMsg==" + extra_msg);
                // The handled values are cancel, success and invalid, each with its own toast, and
                // any other value shows nothing. Only success goes on to query the new balance.
                if (result.equals("cancel")) {
                    //支付取消
                    AppUtils.showToast(self, "充值取消");
                } else if (result.equals("success")) {
                    //支付成功
                    AppUtils.showToast(self, "充值成功");
                    queryBalance();
                } else if (result.equals("invalid")) {
                    //未安装微信客户端
                    AppUtils.showToast(self, "您当前没有安装微信");
                }
            } else if (resultCode == RESULT_CANCELED) {
                // RESULT_CANCELED from the payment activity is reported to the user as a failed
                // recharge.
                AppUtils.showToast(self, "充值失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The event map is built before the switch and shared by the four channel cases, each of
        // which adds its own channel key.
        Map<String, String> event = new HashMap<String, String>();
        event.put("amount", rechargeAmount + "");
        switch (v.getId()) {
            case R.id.left:
                ActivityNavigator.finishSlideRight(self);
                break;
            case R.id.tv_wx:
                channel = "wx";
                event.put("channel", channel);
                MobclickAgent.onEvent(this, "pay_channel_choose", event);
                // Every channel posts to the same endpoint; only the channel string inside the
                // PayRequest differs.
                pay("http://api.app.example/pay/rechange.html", new Gson().toJson(new PayRequest(channel, option)));
                break;
            case R.id.tv_zfb:
                channel = "alipay";
                event.put("channel", channel);
                MobclickAgent.onEvent(this, "pay_channel_choose", event);
                pay("http://api.app.example/pay/rechange.html", new Gson().toJson(new PayRequest(channel, option)));
                break;
            case R.id.tv_union:
                channel = "upmp";
                event.put("channel", channel);
                MobclickAgent.onEvent(this, "pay_channel_choose", event);
                pay("http://api.app.example/pay/rechange.html", new Gson().toJson(new PayRequest(channel, option)));
                break;
            case R.id.tv_bd:
                channel = "bfb";
                event.put("channel", channel);
                MobclickAgent.onEvent(this, "pay_channel_choose", event);
                pay("http://api.app.example/pay/rechange.html", new Gson().toJson(new PayRequest(channel, option)));
                break;
            default:
                break;
        }
        // BaseActivity's onClick runs after every click, including the back button.
        super.onClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        self = this;
        // Without a recharge byte array, initViews is skipped and the screen keeps its bare
        // layout.
        byte[] recharge = getIntent().getExtras().getByteArray("recharge");
        if (recharge != null) {
            try {
                option = LiveModel.RechargeOption.parseFrom(recharge);
                rechargeAmount = option.getPrice();
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the method returns before the analytics event and initViews,
                // leaving option null.
                return;
            }
            Map<String, String> event = new HashMap<String, String>();
            event.put("amount", rechargeAmount + "");
            MobclickAgent.onEvent(this, "pay_amount_choose", event);
            initViews();
        }
    }

    /**
     * Body of the charge request. Gson writes each field under the one-letter key in its
     * SerializedName rather than under the field name.
     */
    class PayRequest {
        @SerializedName("b")
        String channel;
        @SerializedName("a")
        String userId;
        @SerializedName("c")
        String rechargeId;
        @SerializedName("d")
        int coinNum;
        @SerializedName("e")
        int price;
        @SerializedName("f")
        String iconUrl;

        public PayRequest(String channel, LiveModel.RechargeOption option) {
            this.channel = channel;
            // The user id is read from BaseApplication when the object is built; the other fields
            // are copied from the chosen option.
            this.userId = BaseApplication.userId;
            this.rechargeId = option.getId();
            this.coinNum = option.getCoinNum();
            this.price = option.getPrice();
            this.iconUrl = option.getIconUrl();
        }

    }
}
