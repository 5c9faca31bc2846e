// Stand-in for the payment SDK's pay activity (started with the charge in the extra
// "com.pingplusplus.android.PaymentActivity.CHARGE"). A billing stand-in: nothing is paid, it
// returns at once with pay_result "cancel". Only a test's own code may change the answer, by
// setting payResult.
package com.daldeto.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXPayEntryActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** The answer given; a test may set it, nothing else does. */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Log.d("WXPayEntryActivity", "charge not paid (no payment service): " + charge);
        Intent result = new Intent();
        result.putExtra("pay_result", payResult);
        result.putExtra("error_msg", "no payment service");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
