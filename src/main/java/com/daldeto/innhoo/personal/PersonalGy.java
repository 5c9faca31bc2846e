/*
 * Shows a static about screen from its layout with a fixed title, hiding the header's right and
 * menu views; the remaining base-class hooks are left empty.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * 关于页面
 */
public class PersonalGy extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.personal_gymgyy;
    }

    @Override
    public void initViews() {
        titleTextView.setText("关于示例应用");
        headerRightView.setVisibility(View.GONE);
        headerMenuView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void requestData() {

    }

    @Override
    public void onRefreshData() {
    }

    @Override
    public void onClickEvent(View p1) {
        // No ids are matched in the switch, so intent stays null and a click starts nothing.
        Intent intent = null;
        switch (p1.getId()) {
        }
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
