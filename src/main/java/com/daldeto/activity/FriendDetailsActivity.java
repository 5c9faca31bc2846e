/*
 * Shows one friend-circle post (author, text, images) above its paged comment list, and lets the
 * user add comments, including emoji, and delete their own. onCreate takes the post from
 * MyFirendCirle.feeds at the index passed in the intent, builds the views, and asks FeedRequests
 * for older comments when only part of them is held. Server replies come back through
 * connectMessage, which rebuilds the immutable FeedInfo with each change. The new FeedInfo is then
 * written back to the shared list and FeedLocalStore, and the adapter gets the new comment list.
 * Replies are ignored while isStopped is set between onStop and onResume.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FriendDetailsCommentAdapter;
import com.adapter.UserImageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedModel;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.daldeto.request.FeedLocalStore;
import com.daldeto.request.FeedRequests;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.view.PasteEditText;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 好友圈-详细页面
 */
public class FriendDetailsActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout backLayout;    //返回按钮
    private TextView titleView;//标题栏
    private ImageView rightButton;//联系人（暂无功能屏蔽掉）
    /**
     * Set to this in onCreate, so anonymous listeners and helpers can reach the activity without
     * qualifying this.
     */
    private FriendDetailsActivity activity;//页面对象
    private View headerView; //头部布局
    private ImageView headerImage; //用户头像
    private LinearLayout gridViewLayout; //朋友圈图片布局
    private TextView nickView;//昵称
    private TextView timeView; //显示时间
    private TextView contentView; //朋友圈显示文字信息内容
    private GridView imageGrid; //朋友圈发布的图片
    private TextView gridTipView; //朋友圈图片显示的文字信息

    private TextView commentView;//评论
    private TextView goodView; //赞
    private ImageView commentImage; //评论按钮
    private LinearLayout inputLayout; //输入按钮布局
    private ViewPager expressionPager; //表情
    private LinearLayout moreLayout; //表情布局显示为默认的不显示状态
    private LinearLayout goodLayout; //喜欢-名片列表
    private PasteEditText editText; //输入框
    private ImageView faceButton; //表情按钮
    private Button sendButton; //发送按钮
    /**
     * Emoji resource names built by createExpressionNames; must be filled before
     * createExpressionView slices it into pages.
     */
    private List<String> expressionNames;//表情
    private FriendDetailsCommentAdapter commentAdapter; // 评论适配器
    private InputMethodManager inputMethodManager; // 系统自带的键盘弹出
    private Dialog sendingDialog; // 提交正在等待
    /**
     * True from onStop until onResume, and connectMessage drops every reply while it is set.
     */
    private boolean isStopped; // 判断是不是停止运行
    /**
     * Index into MyFirendCirle.feeds; it is used to read the post in onCreate and to write the
     * updated post back after a comment is added or deleted.
     */
    private int position; // 界面跳转的时候传递过来的index参数，
    /**
     * Replaced, never mutated: each change builds a new FeedInfo through toBuilder(), and that
     * instance becomes the current one.
     */
    private FeedModel.FeedInfo feedInfo; // 动态数据信息
    private XListView listView; // 自定义刷新控件，界面绘制
    /**
     * Timeline of the last held comment, used as the paging cursor for older comments; 0 means
     * there is nothing more to load, and finishLoad then sends no request.
     */
    private long lastTimeline = 0; // 动态列表索引， 获取信息所用

    /**
     * Sends the request only; the comments arrive later in connectMessage, and a failed send is
     * only printed.
     */
    private void loadComments(String feedId, long lastTimeline) {
        try {
            FeedRequests.requestFeedComments(feedId, lastTimeline);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认是否删除评论
     */
    private void confirmDeleteComment(final int cmtPos) {
        // The last argument is passed as false to createConfirmDialog.
        Dialog dialog = DialogHelper.getInstance().createConfirmDialog(activity, "是否删除评论?", "是", "否", false);
        dialog.show();
        final Dialog finalDialog = dialog;
        // The listener is set on the shared DialogHelper instance after the dialog is shown, so it
        // replaces any listener set earlier.
        DialogHelper.getInstance().setConfirmListener(new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                if (null != finalDialog && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
            }

            @Override
            public void onCancel(View view) {
                // The delete request is sent from onCancel, while onConfirm only closes the
                // dialog; the local list changes only when the delete reply reaches
                // connectMessage.
                if (null != finalDialog && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                }
                try {
                    AppUtils.showToast(activity, "删除评论");
                    FeedRequests.deleteComment(feedInfo.getFeedId(), feedInfo.getCommentsList().get(cmtPos).getCommentId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds one page of the emoji pager: page 1 holds names 0 to 19 (ee_1 to ee_20), page 2 holds
     * index 20 to the end (ee_21 to ee_35 with 35 names), and each page gets a delete key at the
     * end.
     */
    private View createExpressionView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> paths = new ArrayList<String>();
        // Any other page number leaves paths empty, so that page shows only the delete key.
        if (i == 1) {
            List<String> list1 = expressionNames.subList(0, 20);
            paths.addAll(list1);
        } else if (i == 2) {
            List<String> list2 = expressionNames.subList(20, expressionNames.size());
            paths.addAll(list2);
        }
        // The delete key is always the last cell, so with 35 names page 1 has 21 cells and page 2
        // has 16.
        paths.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, paths);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                String filename = expressionAdapter.getItem(itemPosition);
                try {
                    // A tapped emoji name is looked up by reflection as a public static field of
                    // SmileUtils, and the field's string value is turned into smiley text and
                    // appended to the input box.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        editText.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete works only on the text before the cursor, and does nothing when
                        // the box is empty or the cursor is at position 0.
                        if (!TextUtils.isEmpty(editText.getText())) {

                            int selectionStart = editText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = editText.getText().toString().substring(0, selectionStart);
                                // Finds the last "[" before the cursor. If the text from it to the
                                // cursor is a known SmileUtils key, the whole emoji is removed. If
                                // not, or if there is no "[", one character is removed; for
                                // example with "ab" and the cursor at 2, only "b" goes.
                                int lastIndex = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndex != -1) {
                                    CharSequence cs = body.substring(lastIndex, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString())) // 判断是否是删除表情
                                        editText.getEditableText().delete(lastIndex, selectionStart);
                                    else
                                        // 删除文字
                                        editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    // 删除文字
                                    editText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    // 给控件赋值
    private void bindFeed() {
        // 设置头像
        AppUtils.loadImage(activity, this.headerImage,
                this.feedInfo.getIconUrl(), activity.getResources().getDrawable(R.drawable.head_def));
        // 设置昵称
        this.nickView.setText(this.feedInfo.getNickName());
        this.contentView.setText(this.feedInfo.getText());
        // The post timestamp is passed straight to Date, so it is treated as milliseconds since
        // the epoch.
        this.timeView.setText(AppUtils.formatTime(new Date(this.feedInfo.getTimestamp())));
    }

    // 初始化组件
    private void initViews() {
        // Title bar clicks go to onClick; the right button gets a listener but is then hidden.
        this.backLayout = (LinearLayout) findViewById(R.id.left);
        this.backLayout.setOnClickListener(activity);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText("详情");
        this.titleView.setTextSize(16);
        this.titleView.setTextColor(Color.parseColor("#ffffff"));
        this.rightButton = (ImageView) findViewById(R.id.right);
        this.rightButton.setImageResource(R.drawable.friends_circle_phone);
        this.rightButton.setOnClickListener(this);
        this.rightButton.setVisibility(View.GONE);

        // These views come from headerView, which onCreate inflates before calling this method;
        // the header is added to the list further down.
        this.headerImage = (ImageView) this.headerView.findViewById(R.id.image_header);
        this.gridViewLayout = (LinearLayout) this.headerView.findViewById(R.id.linear_gridView);
        this.nickView = (TextView) this.headerView.findViewById(R.id.tv_nick);
        this.timeView = (TextView) this.headerView.findViewById(R.id.tv_time);
        this.contentView = (TextView) this.headerView.findViewById(R.id.tv_content);
        this.imageGrid = (GridView) this.headerView.findViewById(R.id.gridView);
        this.gridTipView = (TextView) this.headerView.findViewById(R.id.tv_gridView);

        // Chooses grid columns by image count: 1 image gives 1 column, 2 to 4 give 2, and 5 or
        // more give 3 with the tip text hidden. For example, 4 images give 2 columns. No images
        // hides the whole image area.
        if (this.feedInfo.getImgUrlsList().size() == 1) {
            gridTipView.setVisibility(View.VISIBLE);
            imageGrid.setNumColumns(1);
        } else if (this.feedInfo.getImgUrlsList().size() < 5 && this.feedInfo.getImgUrlsList().size() > 1) {
            this.gridTipView.setVisibility(View.VISIBLE);
            this.imageGrid.setNumColumns(2);
        } else if (this.feedInfo.getImgUrlsList().size() >= 5) {
            this.gridTipView.setVisibility(View.GONE);
            this.imageGrid.setNumColumns(3);
        } else {
            this.gridViewLayout.setVisibility(View.GONE);
        }


        // The adapter gets the feed's image URL list as it is now, so it does not change when
        // feedInfo is replaced later.
        this.imageGrid.setAdapter(new UserImageAdapter(this.feedInfo.getImgUrlsList(), activity));
        this.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the URLs into an ArrayList because Bundle.putStringArrayList needs that
                // type, then opens the preview at the tapped index.
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < feedInfo.getImgUrlsList().size(); i++) {
                    list.add(feedInfo.getImgUrlsList().get(i));
                }
                bundle.putStringArrayList("list", list);
                bundle.putInt("position", position);
                ActivityNavigator.startActivitySlideLeft(activity, ImagePreviewActivity.class, bundle);
            }
        });

        // goodLayout is toggled by the header's comment button and hidden by good_tv, comment_tv
        // and any touch on the list.
        this.goodLayout = (LinearLayout) this.headerView.findViewById(R.id.linear_good_rl);
        // 列表评论按钮
        this.commentImage = (ImageView) this.headerView.findViewById(R.id.img_comment);
        this.commentImage.setOnClickListener(activity);
        this.commentView = (TextView) this.headerView.findViewById(R.id.comment_tv);
        this.commentView.setOnClickListener(activity);
        this.goodView = (TextView) this.headerView.findViewById(R.id.good_tv);
        this.goodView.setOnClickListener(activity);

        // 底部评论按钮
        this.editText = (PasteEditText) findViewById(R.id.edite);
        this.editText.setOnClickListener(activity);
        //  点击输入框，显示键盘
        showSoftInput(this.editText);
        this.faceButton = (ImageView) findViewById(R.id.image_face);
        this.faceButton.setOnClickListener(activity);
        this.sendButton = (Button) findViewById(R.id.btn_send);
        this.sendButton.setOnClickListener(activity);


        this.listView = (XListView) findViewById(R.id.xListView);
        // The adapter is seeded with the comments already in feedInfo; later pages and changes
        // reach it through setComments.
        this.commentAdapter = new FriendDetailsCommentAdapter(
                this.feedInfo.getCommentsList(), activity);
        // Header views in a ListView need AbsListView.LayoutParams; the header fills the width and
        // wraps its height.
        this.headerView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        this.listView.addHeaderView(this.headerView);
        this.listView.setAdapter(this.commentAdapter);
        this.listView.setXListViewListener(this);
        // Pull-down refresh is off and paging from the bottom is on; onCreate or connectMessage
        // turns paging off once every comment is loaded.
        this.listView.setAutoLoadEnable(true);
        this.listView.setPullRefreshEnable(false);
        this.listView.setPullLoadEnable(true);
        // Returning false leaves the touch to the list, so scrolling still works while the
        // keyboard and goodLayout are hidden.
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                goodLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // List positions count the header, so only positions from the header count up to the first
        // footer are comments. For example, with one header, position 3 maps to comment index 2.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getHeaderViewsCount() <= position
                        && position < (listView.getCount() - listView.getFooterViewsCount())) {
                    final int dataIndex = position - listView.getHeaderViewsCount();
                    final FeedModel.FeedComment comment = feedInfo.getCommentsList().get(dataIndex);
                    // Only comments whose author is the signed-in user open the delete dialog.
                    if (comment.getUserId().equals(BaseApplication.userId)) {
                        confirmDeleteComment(dataIndex);
                    }
                }
                // Consumes every long press, including ones on the header, footer and other users'
                // comments.
                return true;
            }
        });


        // The input box, emoji button and send button are looked up again here and get the same
        // activity as their click listener.
        this.inputLayout = (LinearLayout) findViewById(R.id.linear_input);
        this.inputLayout.setVisibility(View.VISIBLE);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        editText = (PasteEditText) findViewById(R.id.edite);
        editText.setOnClickListener(this);
        faceButton = (ImageView) findViewById(R.id.image_face);
        faceButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        expressionPager = (ViewPager) findViewById(R.id.vPager);
    }

    // 初始化表情
    private void initExpressionPager() {
        // The 35 names must exist before the two pages are built, since createExpressionView
        // slices expressionNames.
        expressionNames = createExpressionNames(35);
        List<View> lists = new ArrayList<View>();
        View view = createExpressionView(1);
        View view2 = createExpressionView(2);
        lists.add(view);
        lists.add(view2);
        expressionPager.setAdapter(new ExpressionPagerAdapter(lists));
    }

    // 点击空白处隐藏键盘
    private void hideKeyboard() {
        // Does nothing when the window's soft-input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
        // when no view has focus to give the window token needed to hide the keyboard.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    /**
     * 创建默认的emoji
     *
     * @param size 表情个数
     */
    public List<String> createExpressionNames(int size) {
        // Names run from ee_1 to ee_size; for example, size 3 gives ee_1, ee_2, ee_3. A size of 0
        // or less gives an empty list.
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= size; i++) {
            names.add("ee_" + i);
        }
        return names;
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh is off in initViews; if it runs, it only stops the list indicators
        // after 2 seconds.
        BaseApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                FriendDetailsActivity.this.finishLoad(0);
            }
        }, 2000);


    }

    @Override
    public void onLoadMore() {
        // The next page is requested through finishLoad after a 2 second delay posted on the app
        // handler, and the new comments arrive later in connectMessage.
        BaseApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                FriendDetailsActivity.this.finishLoad(1);
            }
        }, 2000);

    }


    /**
     * Stops both list indicators first, so the spinner ends even when no request follows; 0 means
     * refresh and 1 means load more.
     */
    protected void finishLoad(int i) {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        switch (i) {
            case 0:
                break;
            case 1:
                try {
                    // A lastTimeline of 0 means all comments are loaded, or paging was never
                    // started, so no request is sent.
                    if (lastTimeline > 0) {
                        loadComments(feedInfo.getFeedId(), lastTimeline);
                    }
                } catch (Exception e) {
                }
                break;
        }

    }

    public void setupKeyboardListener() {
        // Watches layout changes of the content view to notice the keyboard opening, so the emoji
        // panel can close.
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Subtracts the content view's height from the root view's height; a gap over 100
                // pixels is taken as the keyboard being open, and the emoji panel closes and its
                // button resets.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) { // 如果大于100，说明键盘已弹出
                    faceButton.setImageResource(R.drawable.live_face);
                    moreLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void connectMessage(byte[] body) {
        try {
            // Bodies shorter than 8 bytes are only logged; only longer ones are parsed for a type
            // and a message.
            if (body.length >= 8) {
                final int packetType = AppUtils.getMessageType(body);
                final Object rspMsg = AppUtils.parseMessage(body);

                // The reply type is checked before the parsed message's class, so a reply whose
                // type and class don't match is ignored.
                if (!isStopped) {
                    if (packetType == 112) { // 读取动态评论
                        if (rspMsg instanceof FeedModel.ReadFeedCommentRsp) {
                            final FeedModel.ReadFeedCommentRsp rsp = (FeedModel.ReadFeedCommentRsp) rspMsg;
                            if (rsp.getResultCode() == 0) {
                                AppUtils.log("获取单条动态评论=" + rsp.toString());
                                List<FeedModel.FeedComment> list = rsp.getCommentsList();
                                // An empty page turns paging off without touching lastTimeline.
                                if (list.size() > 0) {
                                    FeedModel.FeedInfo.Builder feedInfo4 = this.feedInfo.toBuilder();
                                    // Older comments are appended after the ones already held.
                                    feedInfo4.addAllComments(list);
                                    this.feedInfo = feedInfo4.build();
                                    FeedLocalStore.saveFeed(this.feedInfo);
                                    this.commentAdapter.setComments(this.feedInfo.getCommentsList());
                                    // Paging stops once the held count reaches the server's total.
                                    // If not, the next page starts from the timeline of the last
                                    // comment now held.
                                    if (this.feedInfo.getCommentsList().size() >= this.feedInfo.getTotalCommentNum()) {
                                        this.listView.setPullLoadEnable(false);
                                        this.lastTimeline = 0;
                                    } else {
                                        this.listView.setPullLoadEnable(true);
                                        this.lastTimeline = this.feedInfo.getCommentsList().get(this.feedInfo.getCommentsList().size() - 1).getTimeline();
                                    }
                                } else {
                                    this.listView.setPullLoadEnable(false);
                                }
                            }
                        }
                    } else if (packetType == 106) { // 发表评论
                        if (rspMsg instanceof FeedModel.FeedCommentRsp) {
                            final FeedModel.FeedCommentRsp rsp = (FeedModel.FeedCommentRsp) rspMsg;
                            if (rsp.getResultCode() == 0) {
                                // The reply must have a comment id, local id and feed id, or
                                // nothing changes and the sending dialog stays up until its
                                // timeout.
                                final String commentId = rsp.getCommentId();
                                final String localId = rsp.getLocalId();
                                final String feedId = rsp.getFeedId();
                                final long timeline = rsp.getTimeline();
                                if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(localId) && !TextUtils.isEmpty(feedId)) {
                                    final FeedModel.FeedComment.Builder b = FeedModel.FeedComment.newBuilder();
                                    // The comment is built locally from the signed-in user's
                                    // profile; its text is read from the input box when the reply
                                    // arrives, not taken from the request.
                                    b.setUserId(BaseApplication.userId)
                                            .setCommentId(commentId)
                                            .setIconUrl(BaseApplication.userInfo.getUser().getIconUrl())
                                            .setNickName(BaseApplication.userInfo.getUser().getNickName())
                                            .setTimeline(timeline)
                                            .setLocalId(localId)
                                            .setText(editText.getText().toString().trim());
                                    final FeedModel.FeedComment cmt = b.build();
                                    // The new comment goes first in the list, and the total grows
                                    // by one, so paging checks still compare against a correct
                                    // count.
                                    FeedModel.FeedInfo.Builder feedInfo5 = this.feedInfo.toBuilder();
                                    feedInfo5.addComments(0, cmt);
                                    feedInfo5.setTotalCommentNum(feedInfo5.getTotalCommentNum() + 1);
                                    final FeedModel.FeedInfo fInfo = feedInfo5.build();
                                    // Writes the new post back to the shared list at the same
                                    // index it was read from, so the list the user returns to
                                    // shows the comment.
                                    MyFirendCirle.feeds.set(position, fInfo);
                                    FeedLocalStore.saveFeed(fInfo);
                                    feedInfo = fInfo;
                                    commentAdapter.setComments(feedInfo.getCommentsList());
                                    if (null != sendingDialog && sendingDialog.isShowing()) {
                                        sendingDialog.dismiss();
                                    }
                                    // The input box is cleared only after a successful reply, so
                                    // the text stays if the send times out.
                                    editText.getText().clear();
                                    AppUtils.showToast(activity, "评论成功");
                                }
                            }
                        }
                    } else if (packetType == 117) { // 删除评论
                        if (rspMsg instanceof FeedModel.DelFeedCommentRsp) {
                            final FeedModel.DelFeedCommentRsp rsp = (FeedModel.DelFeedCommentRsp) rspMsg;
                            if (rsp.getResultCode() == 0) {
                                final String feedId = rsp.getFeedId();
                                final String commentId = rsp.getCommentId();
                                // Replies for other posts are ignored.
                                if (feedId.equals(feedInfo.getFeedId())) {
                                    // Only the first comment with a matching id is removed, and
                                    // the total drops by one. If no id matches, nothing changes.
                                    for (int i = 0; i < feedInfo.getCommentsList().size(); i++) {
                                        FeedModel.FeedInfo.Builder feedInfo6 = feedInfo.toBuilder();
                                        if (commentId.equals(feedInfo.getCommentsList().get(i).getCommentId())) {
                                            feedInfo6.removeComments(i);
                                            feedInfo6.setTotalCommentNum(feedInfo6.getTotalCommentNum() - 1);
                                            final FeedModel.FeedInfo fInfo = feedInfo6.build();
                                            MyFirendCirle.feeds.set(position, fInfo);
                                            FeedLocalStore.saveFeed(fInfo);
                                            feedInfo = fInfo;
                                            commentAdapter.setComments(feedInfo.getCommentsList());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                AppUtils.log("数据错误,长度小于8");
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                ActivityNavigator.finishSlideRight(activity);
                break;
            // Closes the emoji panel and keyboard before checking the text, so the panel closes
            // even when the send is refused.
            case R.id.btn_send: //发送评论
                try {
                    faceButton.setImageResource(R.drawable.live_face);
                    moreLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    final String text = editText.getText().toString().trim();
                    // Text is trimmed, so input of only spaces counts as empty and is not sent.
                    if (TextUtils.isEmpty(text)) {
                        AppUtils.showToast(activity, "说点什么吧。。。");
                        return;
                    }
                    // The progress dialog shows while the request is pending; the success reply in
                    // connectMessage dismisses it.
                    if (!(null == sendingDialog) && !(sendingDialog.isShowing())) {
                        sendingDialog.show();
                    }
                    // The local id goes with the request and comes back in the reply, which must
                    // carry one for the comment to be added.
                    String localId = FeedRequests.newLocalId();
                    FeedRequests.postComment(feedInfo.getUserId(), feedInfo.getFeedId(), text, localId);
                    // After 10 seconds the dialog is dismissed with a timeout toast only if it is
                    // still showing; a reply that came in time has already closed it.
                    BaseApplication.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != sendingDialog && sendingDialog.isShowing()) {
                                sendingDialog.dismiss();
                                AppUtils.showToast(activity,
                                        "连接超时");
                            }
                        }
                    }, 10000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edite:
                moreLayout.setVisibility(View.GONE);
                faceButton.setImageResource(R.drawable.live_face);

                break;
            case R.id.image_face:
                // The emoji button toggles the panel, and hides the keyboard before opening the
                // panel so they don't show at the same time.
                if (moreLayout.isShown()) {
                    moreLayout.setVisibility(View.GONE);
                    faceButton.setImageResource(R.drawable.live_face);
                } else {
                    hideKeyboard();
                    moreLayout.setVisibility(View.VISIBLE);
                    faceButton.setImageResource(R.drawable.live_face_click);
                }
                break;
            case R.id.img_comment: //点击列表评论按钮，显示名片列表
                if (goodLayout.isShown()) {
                    goodLayout.setVisibility(View.GONE);
                } else {
                    goodLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.good_tv: //名片列表收起
                goodLayout.setVisibility(View.GONE);
                break;
            // The header's comment text hides the likes layout and opens the keyboard on the
            // bottom input box.
            case R.id.comment_tv: //显示键盘
                goodLayout.setVisibility(View.GONE);
                showSoftInput(editText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        activity = this;
        // The header is inflated before initViews, which looks up the post views inside it.
        this.headerView = LayoutInflater.from(activity).inflate(R.layout.friend_details_header, null);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sendingDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在发送...");
        isStopped = false;


        // Without extras, position stays 0, so the first post in the shared list is shown.
        if (null != getIntent().getExtras()) {
            position = getIntent().getExtras().getInt("position", 0);
        }
        // If the index is past the end of the shared list or its entry is null, feedInfo stays
        // null and no views are set up.
        if (MyFirendCirle.feeds.size() > position && MyFirendCirle.feeds.get(position) != null) {
            feedInfo = MyFirendCirle.feeds.get(position);
        }
        // initViews must run before initExpressionPager and bindFeed, because both use views it
        // looks up.
        if (null != feedInfo) {
            initViews();
            initExpressionPager();
            bindFeed();

            // Older comments are requested only when some are held but fewer than the total. For
            // example, 10 of 25 held means a request from the 10th comment's timeline; 0 held, or
            // all held, turns paging off.
            if (this.feedInfo.getCommentsList().size() > 0 && this.feedInfo.getCommentsList().size() < this.feedInfo.getTotalCommentNum()) {
                this.lastTimeline = this.feedInfo.getCommentsList().get(this.feedInfo.getCommentsList().size() - 1).getTimeline();
                loadComments(this.feedInfo.getFeedId(), this.lastTimeline);
            } else {
                this.listView.setPullLoadEnable(false);
            }

            // Set up last, after initViews has assigned faceButton and moreLayout, which the
            // layout callback uses.
            setupKeyboardListener();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set in onStop, so replies that arrive after returning to the page are
        // handled again.
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    // 显示键盘
    public void showSoftInput(View view) {
        // Looks up the input service on each call instead of using the inputMethodManager field,
        // so it also works from initViews, which runs before onCreate sets that field.
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 1);
    }


}
