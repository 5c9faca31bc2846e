/*
 * Offers four fixed questions. Tapping one opens ProblemAnswer with that question's id and text in
 * the intent extras. initViews registers the four rows p1 to p4 with this activity as click
 * listener, and onClickEvent builds the intent for whichever row was tapped.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * Function:选择问题
 */
public class SelectProblem extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return R.layout.personal_select_problem;
    }

    @Override
    public void initViews() {
        titleTextView.setText("问题选择");
        headerRightView.setVisibility(View.GONE);
        headerMenuView.setVisibility(View.GONE);
        findViewById(R.id.p1).setOnClickListener(this);
        findViewById(R.id.p2).setOnClickListener(this);
        findViewById(R.id.p3).setOnClickListener(this);
        findViewById(R.id.p4).setOnClickListener(this);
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
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Each case pairs an id string with question text. For example, tapping R.id.p2 puts pid
        // "p2" and the second question into the bundle, and ProblemAnswer then shows that text
        // from "pName".
        switch (p1.getId()) {
        case R.id.p1:
            bundle.putString("pid", "p1");
            bundle.putString("pName", "我的家乡是？");
            intent = new Intent(context, ProblemAnswer.class);
            break;
        case R.id.p2:
            bundle.putString("pid", "p2");
            bundle.putString("pName", "我的游戏职业？");
            intent = new Intent(context, ProblemAnswer.class);
            break;
        case R.id.p3:
            bundle.putString("pid", "p3");
            bundle.putString("pName", "我的真实名字？");
            intent = new Intent(context, ProblemAnswer.class);
            break;
        case R.id.p4:
            bundle.putString("pid", "p4");
            bundle.putString("pName", "我的手机号码？");
            intent = new Intent(context, ProblemAnswer.class);
            break;
        }
        // The bundle is attached only when one of the four rows matched and an intent was created.
        if (intent != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }
    

    @Override
    public void handleMessage(Message msg) {
    }
}
