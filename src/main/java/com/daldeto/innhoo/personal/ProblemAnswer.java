/*
 * Shows the question text passed in by the previous screen, under a fixed title with the header's
 * right and menu views hidden. All other base-class hooks are empty, and clicks match no id.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * 设置问题答案
 */
public class ProblemAnswer extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.personal_set_answer;
    }

    @Override
    public void initViews() {
        titleTextView.setText("答案设置");
        headerRightView.setVisibility(View.GONE);
        headerMenuView.setVisibility(View.GONE);
        getIntent().getExtras().getString("pid");
        // Expects the starting intent to carry extras with the question text under "pName", as
        // SelectProblem supplies. The text is shown in R.id.ptext.
        String pName = getIntent().getExtras().getString("pName");
        TextView textView = (TextView) findViewById(R.id.ptext);
        textView.setText(pName);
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
        // The switch has no cases, so intent stays null and nothing is started.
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
