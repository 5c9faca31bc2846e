package com.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;

/**
 * Base of the personal-centre screens, whose layouts carry the shared title bar
 * (innhoo_title_bar). onCreate shows getLayoutId(), finds the title bar's views and then runs
 * the set-up hooks in this order: initView, initViews, initData, initValues, initListener,
 * initListeners, setListeners, initEvent, loadData, requestData, updateViews, onRefreshData.
 * A subclass overrides the hooks it needs; the rest do nothing. Messages sent to handler reach
 * handleMessage and processMessage; onResume also runs onResumeExtra, and onDestroy runs release
 * and onDestroyExtra. Every click on a view that has this screen as its listener goes to
 * onClickEvent; the title bar's left (back) part also closes the screen.
 */
public abstract class BaseActivity2 extends BaseActivity {

    protected TextView titleTextView;
    protected View headerLeftView;
    protected View headerRightView;
    protected TextView rightText;
    protected View headerMenuView;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity2.this.handleMessage(msg);
            processMessage(msg);
        }
    };

    public abstract int getLayoutId();

    public abstract void onClickEvent(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        titleTextView = (TextView) findViewById(R.id.title);
        headerLeftView = findViewById(R.id.left);
        headerRightView = findViewById(R.id.right);
        rightText = (TextView) findViewById(R.id.tv_right);
        headerMenuView = findViewById(R.id.ll_right_image);
        headerLeftView.setOnClickListener(this);
        headerRightView.setOnClickListener(this);
        headerMenuView.setOnClickListener(this);
        initView();
        initViews();
        initData();
        initValues();
        initListener();
        initListeners();
        setListeners();
        initEvent();
        loadData();
        requestData();
        updateViews();
        onRefreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeExtra();
    }

    @Override
    protected void onDestroy() {
        release();
        onDestroyExtra();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
        if (v == headerLeftView) {
            ActivityNavigator.finishSlideRight(this);
        }
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void handleMessage(Message msg) {
    }

    public void processMessage(Message msg) {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void initValues() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void initEvent() {
    }

    public void loadData() {
    }

    public void requestData() {
    }

    public void updateViews() {
    }

    public void onRefreshData() {
    }

    public void onResumeExtra() {
    }

    public void release() {
    }

    public void onDestroyExtra() {
    }
}
