/*
 * Lets a new user set a nickname and gender, sends them to the server as a modify-user-info
 * request, and waits for the reply on the connection. submitUserInfo checks the input, shows a
 * progress dialog and starts a RequestTimeout whose timeout closes the dialog. connectMessage
 * accepts the reply only while that request is pending, cancels the timeout, updates the cached
 * profile on success and then continues with goOn. Pressing back also calls goOn, so the step can
 * be skipped. onDestroy cancels any pending request and closes the dialog.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoCache;

import java.io.IOException;

/**
 * 新用户首次登录后设置昵称和性别
 * flag 0: 从开屏页进入, 完成后进入主界面
 * flag 1: 从登录页进入(请求码 4611), 完成后返回 4611 并回到主界面的"我"
 */
public class FirstSetUserInfoActivity extends BaseActivity {

    private FirstSetUserInfoActivity activity;
    private EditText nickEdit;
    private RadioGroup genderGroup;
    private Dialog progressDialog;
    private RequestTimeout requestTask;
    /**
     * Read from the intent extra; any value other than 1 takes the same path in goOn as 0.
     */
    private int flag;
    /**
     * Kept in fields because connectMessage applies the same values to the local profile once the
     * server confirms them.
     */
    private String nickName;
    private int gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_set_user_info);
        activity = this;
        flag = getIntent().getIntExtra("flag", 0);
        nickEdit = (EditText) findViewById(R.id.first_nick);
        genderGroup = (RadioGroup) findViewById(R.id.first_gender);
        findViewById(R.id.first_submit).setOnClickListener(this);
        // Created once and reused for every submission.
        progressDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在提交个人资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_submit:
                submitUserInfo();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 提交昵称和性别(性别 1 男, 2 女)
     */
    private void submitUserInfo() {
        nickName = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            AppUtils.showToast(activity, "请输入昵称");
            return;
        }
        // getCheckedRadioButtonId returns -1 when no button is checked, which falls through to the
        // last branch.
        int checkedId = genderGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.first_male) {
            gender = 1;
        } else if (checkedId == R.id.first_female) {
            gender = 2;
        } else {
            AppUtils.showToast(activity, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            AppUtils.showToast(activity, "未登录");
            return;
        }
        // A lost connection starts a reconnect but does not retry; the user has to tap submit
        // again.
        if (!BaseApplication.isConnected()) {
            BaseApplication.reconnect();
            AppUtils.showToast(activity, "请检查网络");
            return;
        }
        CommonModel.UserInfo.Builder info = CommonModel.UserInfo.newBuilder();
        // Only the nickname and sex are set on the nested user; the request sets no other profile
        // field.
        info.getUserBuilder().setNickName(nickName).setSex(gender);
        UserModel.ModifyUserInfoReq req = UserModel.ModifyUserInfoReq.newBuilder()
                .setUserid(BaseApplication.userId)
                .setInfo(info.build())
                .build();
        AppUtils.log("FirstSetUserInfoActivity", "请求参数=" + req.toString());
        progressDialog.show();
        // The request is kept so that connectMessage can tell whether a submission is pending and
        // onDestroy can cancel it.
        requestTask = new RequestTimeout(activity, 26, req, false)
                .setListener(new RequestTimeout.TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        progressDialog.dismiss();
                        AppUtils.showToast(activity, "连接超时");
                    }
                })
                .start();
    }

    @Override
    public void connectMessage(byte[] message) {
        try {
            if (message.length < 8) {
                return;
            }
            Object obj = AppUtils.parseMessage(message);
            // Every packet the app receives reaches this screen, so both the reply type and a
            // pending request are required. The first match clears requestTask, so a duplicate
            // reply is ignored.
            if (obj instanceof UserModel.ModifyUserInfoRsp && requestTask != null) {
                requestTask.cancel();
                requestTask = null;
                progressDialog.dismiss();
                UserModel.ModifyUserInfoRsp rsp = (UserModel.ModifyUserInfoRsp) obj;
                AppUtils.log("FirstSetUserInfoActivity", "修改用户 返回=" + rsp.toString());
                // A result code of 0 is handled as success; any other code keeps the screen open
                // and shows the server's message.
                if (rsp.getResultCode() == 0) {
                    // 本地保存的个人资料随之更新
                    BaseApplication.nickName = nickName;
                    // Protobuf messages are immutable, so the cached profile is rebuilt through
                    // toBuilder and then stored under the current user id.
                    if (BaseApplication.userInfo != null) {
                        CommonModel.UserInfo.Builder info = BaseApplication.userInfo.toBuilder();
                        info.getUserBuilder().setNickName(nickName).setSex(gender);
                        BaseApplication.userInfo = info.build();
                        UserInfoCache.getInstance().putUserInfo(activity, BaseApplication.userId,
                                BaseApplication.userInfo);
                    }
                    goOn();
                } else {
                    AppUtils.showToast(activity, "修改失败：" + rsp.getResultMsg());
                }
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    /**
     * 跳过或完成后, 按来源进入主界面
     */
    private void goOn() {
        // The main screen is brought forward with CLEAR_TOP, which closes the screens above it,
        // and receives position 3 as an extra; this screen then returns 4611 to its caller.
        if (flag == 1) {
            Intent main = new Intent(activity, MainActivity.class);
            main.putExtra("position", 3);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            ActivityNavigator.finishWithResultSlideRight(activity, null, 4611);
        } else {
            // 开屏页还在下面, 一并关闭
            Intent main = new Intent(activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task, which
            // drops every screen below it.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(main);
            ActivityNavigator.finishSlideRight(activity);
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the form without saving, leaving the profile unchanged, and continues just as
        // after a successful save.
        goOn();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timeout from firing after the screen is gone, and dismissing the
        // dialog keeps its window from outliving the activity.
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
