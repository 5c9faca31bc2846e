/*
 * Lets the logged-in user change their password. The done button in onClick checks the fields, and
 * changePassword sends a ChangePasswdReq as message type 91 through RequestTimeout. connectMessage
 * handles the type 91 reply: it cancels the timeout, shows the result and closes the screen on
 * success. The old password goes through AppUtils.encodePassword, while the new one is sent as
 * entered.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.RegistModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;

import java.io.IOException;

public class ModifyPassWordActivity extends BaseActivity {
    private ModifyPassWordActivity activity;
    private LinearLayout backButton;
    private TextView titleView, doneButton;
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private Dialog loadingDialog;

    /**
     * Kept so that the reply handler can cancel the pending timeout.
     */
    private RequestTimeout changePwdRequest;

    /**
     * 初始化头部
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        doneButton = (TextView) findViewById(R.id.right);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        doneButton.setTextSize(13);
        doneButton.setOnClickListener(this);
        titleView.setText("修改密码");
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#ffde00"));
        oldPwdEdit = (EditText) findViewById(R.id.edit_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd0);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_new_pwd1);
    }

    /**
     * The request is built before the connection check. When offline the method returns without a
     * dialog or message.
     */
    private void changePassword(String old, String newPwd) {
        RegistModel.ChangePasswdReq req = RegistModel.ChangePasswdReq.newBuilder()
                .setAppType(CommonModel.AppType.Android)
                .setOldPasswd(AppUtils.encodePassword(old))
                .setVersion(AppUtils.getVersionName(activity))
                .setNewPasswd(newPwd)
                .setUid(BaseApplication.userId)
                .build();
        if (!BaseApplication.isConnected()) {
            return;
        }
        loadingDialog.show();
        changePwdRequest = new RequestTimeout(activity,
                91, req, false)
                .setListener(new RequestTimeout.TimeOutListener() {

                    // A timeout closes the dialog and tells the user the connection timed out.
                    @Override
                    public void onTimeOut() {
                        loadingDialog.dismiss();
                        AppUtils.showToast(activity, "连接超时");
                    }
                });
        changePwdRequest.start();
    }

    @Override
    public void connectMessage(byte[] result) {
        try {
            if (result.length < 8)
                return;
            int msgType = AppUtils.getMessageType(result);
            switch (msgType) {
                case 91:
                    // The timeout is cancelled and the dialog dismissed before parsing, so a null
                    // or unparsable reply still clears the waiting state.
                    changePwdRequest.cancel();
                    loadingDialog.dismiss();
                    RegistModel.ChangePasswdRsp rsp = (RegistModel.ChangePasswdRsp) AppUtils.parseMessage(result);
                    if (rsp == null) {
                        AppUtils.log("ModifyPasswordAct", "修改密码返回：空");
                        return;
                    }
                    AppUtils.log("ModifyPasswordAct", "修改密码返回：" + rsp.getResultMsg());
                    // A non-zero code is a failure: the server message is shown and the screen
                    // stays open for another try.
                    if (rsp.getResultCode() != 0) {
                        AppUtils.showToast(activity, "修改失败。" + rsp.getResultMsg());
                        return;
                    }
                    AppUtils.showToast(activity, "修改成功");
                    String pass = newPwdEdit.getText().toString().trim();
                    // On success the screen closes, using the default finish instead of the
                    // slide-right exit used by the back button.
                    finish();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            AppUtils.log("返回数据解析出错=" + e.toString());
            AppUtils.showToast(activity, "修改失败。返回数据解析出错");
            e.printStackTrace();
        }
        super.connectMessage(result);
    }

    @Override
    public void onClick(View v) {
        // The done button first requires a logged-in user id and otherwise closes the screen. It
        // then needs all three trimmed fields non-empty and the two new entries equal; "abc" and
        // "abd" stop at the mismatch toast.
        switch (v.getId()) {
            case R.id.right:
                if (TextUtils.isEmpty(BaseApplication.userId)) {
                    AppUtils.showToast(activity, "登录用户为空");
                    finish();
                    return;
                }
                String oldPass = oldPwdEdit.getText().toString().trim();
                String newPass0 = newPwdEdit.getText().toString().trim();
                String newPass1 = confirmPwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(oldPass) ||
                        TextUtils.isEmpty(newPass0) ||
                        TextUtils.isEmpty(newPass1)) {
                    AppUtils.showToast(activity, "密码不能为空");
                    return;
                }
                if (!newPass0.equals(newPass1)) {
                    AppUtils.showToast(activity, "两次密码不一致");
                    return;
                }
                changePassword(oldPass, newPass0);
                break;
            case R.id.left:
                // The back button closes with a slide-right transition.
                ActivityNavigator.finishSlideRight(activity);
                break;
            default:
                break;
        }
        // The base handler runs for every click, including after a request has been sent.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_word);
        this.activity = this;
        loadingDialog = DialogHelper.getInstance()
                .createProgressDialog(activity, "正在提交,请稍候...");
        initViews();
    }
}
