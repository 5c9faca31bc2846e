/*
 * Shows a chat-style feedback screen: a fixed welcome row followed by the messages of
 * conversation. The user can send text, send images picked through BottomMenuActivity, and the
 * screen refreshes every 30 seconds. onCreate wires the views and starts the RefreshHandler loop.
 * sendMessage and ImageUploadTask add to conversation, then call refreshAdapter and
 * scrollToBottom. MessageAdapter maps list positions to conversation entries shifted by one, picks
 * one of four row layouts per message, and hides a timestamp when a message is close in time to
 * the one before it.
 */
package com.daldeto.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.easemob.chatuidemo.video.util.AsyncTask;
import com.easemob.util.DateUtils;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.BitmapCompressor;
import com.umeng.fb.j.d_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeedBackMActivity extends BaseActivity {

    private EditText inputText;
    private com.umeng.fb.a_2 feedbackAgent;
    private com.umeng.fb.f.a_2 conversation;
    private MessageAdapter adapter;
    private com.umeng.fb.e.a_2 sync;
    private ListView listView;
    /**
     * Both callbacks do the same work, redrawing the list and scrolling to its end, so it makes no
     * difference which one fires.
     */
    private com.umeng.fb.b_2 replyListener = new com.umeng.fb.b_2() {

        @Override
        public void a(List<com.umeng.fb.f.b_2> list) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }

        @Override
        public void b(List<com.umeng.fb.f.b_2> list) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    };

    /**
     * Built with this activity but holds it only weakly, so pending refresh messages do not keep
     * the activity reachable.
     */
    private Handler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feed_back_m);

        feedbackAgent = new com.umeng.fb.a_2(context);
        // conversation must be set before listView gets the adapter, because the adapter reads it
        // for every count and row.
        conversation = feedbackAgent.b();
        sync = com.umeng.fb.e.a_2.a();
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("反馈意见");
        textView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        inputText = (EditText) findViewById(R.id.et_sendmessage);
        adapter = new MessageAdapter();
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        scrollToBottom();
        // Handled right away, so the first refresh runs just after creation; the handler then
        // repeats every 30000 ms until onDestroy removes message 51.
        refreshHandler.obtainMessage(51).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeMessages(51);
        super.onDestroy();
    }

    // the shorter side of the screen
    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, 1080 x 1920 and 1920 x 1080 both return 1080.
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }

    /**
     * Passes replyListener, whose callbacks redraw and scroll, to conversation.a, then redraws at
     * once so a message just added locally shows without waiting for a callback.
     */
    private void refreshAdapter() {
        conversation.a(replyListener);
        adapter.notifyDataSetChanged();
    }

    private void scrollToBottom() {
        // Targets the position equal to getCount, which counts the welcome row plus every
        // conversation message.
        listView.setSelection(adapter.getCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.btn_send:
                sendMessage();
                break;
            case R.id.btn_more:
                openMoreMenu();
                break;
        }
    }

    private void openMoreMenu() {
        // Request code 18 is the one onActivityResult checks when a picked image comes back.
        ActivityNavigator.startActivityForResultDrownIn(context, BottomMenuActivity.class, null, 18);
    }

    private void sendMessage() {
        String s = inputText.getText().toString();
        // Empty input is ignored. Otherwise the text goes to conversation.a, the list is redrawn
        // and scrolled, and only then is the field cleared.
        if (!TextUtils.isEmpty(s)) {
            conversation.a(s);
            refreshAdapter();
            scrollToBottom();

            inputText.setText(null);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MessageAdapter() {
            super();
            inflater = LayoutInflater.from(context);
        }

        private class MessageViewHolder {
            ImageView avatarView;
            TextView contentView;
            TextView timestampView;
            ImageView statusIcon;
            ProgressBar sendingProgress;
            ImageView pictureView;
            TextView percentageView;
            TextView userIdView;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay at 4 because getItemViewType returns 0 to 3. The ListView recycles a view
            // only into rows of the same type, which lets getView reuse a holder without checking
            // which layout it came from.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            com.umeng.fb.f.b_2 message = getMessage(position);
            // The dev_reply test comes first, so such a message is type 0 whatever its other field
            // holds. Among the rest, audio is 3, image is 2 and anything else is sent text, 1.
            if ("dev_reply".equals(message.c)) {
                return 0;
            } else if ("audio_reply".equals(message.d)) {
                return 3;
            } else if ("image_reply".equals(message.d)) {
                return 2;
            }
            return 1;
        }

        // position 0 is a fixed welcome message, the conversation follows
        public com.umeng.fb.f.b_2 getMessage(int position) {
            if (position == 0) {
                final String devWelcomeMessage = "嗨，亲爱的蘑菇朋友。在使用过程中如发现软件有BUG或者体验不好需要建议和吐槽记得找我噢！";
                // Built anew on every call rather than stored in conversation, which is why
                // getCount adds one and every other position reads index position - 1; for
                // example, position 3 reads conversation entry 2.
                return new com.umeng.fb.f.b_2(  devWelcomeMessage,  "t",
                        "dev_reply",  0);
            }
            return conversation.a().get(position - 1);
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        private int layoutForType(int position) {
            switch (getItemViewType(position)) {
                case 0:
                    return R.layout.row_received_message;
                case 1:
                    return R.layout.row_sent_message;
                case 2:
                    return R.layout.row_sent_picture;
                case 3:
                    return R.layout.row_sent_voice;
                // Not reached while getItemViewType stays within 0 to 3.
                default:
                    return R.layout.row_received_message;
            }
        }

        /**
         * Received rows get only their text and the fixed avatar. Sent rows also get a status: the
         * status icon for not_sent, the progress bar for sending, and neither otherwise. Image
         * rows hide the percentage label and pass the path from d_2.b and the screen's shorter
         * side to sync.a. Audio rows set no content, and the user's icon is loaded only when
         * BaseApplication.userInfo is set.
         */
        private void bindRow(com.umeng.fb.f.b_2 message, MessageViewHolder viewHolder, int position) {
            final int itemType = getItemViewType(position);
            if (itemType == 0) {
                viewHolder.contentView.setText(message.a);
                viewHolder.avatarView.setImageResource(R.drawable.chat_hame);
            } else {
                if (itemType == 1) {
                    viewHolder.contentView.setText(message.a);
                } else if (itemType == 2) {
                    viewHolder.percentageView.setVisibility(View.GONE);
                    String localPath = d_2.b(context, message.b);
                    sync.a(localPath, viewHolder.pictureView, getScreenWidth(context));
                }
                if ("not_sent".equals(message.g)) {
                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                } else if ("sending".equals(message.g)) {
                    viewHolder.statusIcon.setVisibility(View.GONE);
                    viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                } else {
                    // sent success
                    viewHolder.statusIcon.setVisibility(View.GONE);
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                }

                /* show user avatar */
                if(BaseApplication.userInfo != null) {
                    String urlStr = BaseApplication.userInfo.getUser().getIconUrl();
                    AppUtils.loadImage(context, viewHolder.avatarView, urlStr, R.drawable.head_def);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            final com.umeng.fb.f.b_2 message = getMessage(position);

            MessageViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(layoutForType(position), parentView, false);
                viewHolder = new MessageViewHolder();
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
                viewHolder.userIdView = (TextView) convertView.findViewById(R.id.tv_userid);
                viewHolder.timestampView = (TextView) convertView.findViewById(R.id.timestamp);
                viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                // The progress bar is looked up only for rows that are not developer replies,
                // matching bindRow, which touches it only for those rows. Image rows then replace
                // it with their own progressBar view.
                if (!"dev_reply".equals(message.c)) {
                    viewHolder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                }

                switch (getItemViewType(position)) {
                    case 0:
                        viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                        break;
                    case 1:
                        viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                        break;
                    case 2:
                        viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                        viewHolder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                        viewHolder.percentageView = (TextView) convertView.findViewById(R.id.percentage);
                        break;
                    case 3:
                        break;
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MessageViewHolder) convertView.getTag();
            }

            bindRow(message, viewHolder, position);

            final TextView timeView = viewHolder.timestampView;
            // Row 0, the welcome, never shows a time, and row 1, the first real message, always
            // does. Each later row compares its time with the previous conversation entry at
            // position - 2. For example, row 4 is entry 3 and is checked against entry 2, and its
            // time is hidden when DateUtils.isCloseEnough judges the two near.
            if (position == 0) {
                timeView.setVisibility(View.GONE);
            } else if (position == 1) {
                timeView.setText(DateUtils.getTimestampString(new Date(message.f)));
                timeView.setVisibility(View.VISIBLE);
            } else {
                final com.umeng.fb.f.b_2 last = conversation.a().get(position - 2);
                if (DateUtils.isCloseEnough(message.f, last.f)) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setText(DateUtils.getTimestampString(new Date(message.f)));
                    timeView.setVisibility(View.VISIBLE);
                }
            }

            // Cleared so that a recycled row carries no click handler.
            convertView.setOnClickListener(null);

            return convertView;
        }

        @Override
        public int getCount() {
            // One more than the conversation size for the welcome row, so an empty conversation
            // still shows one row.
            return conversation.a().size() + 1;
        }
    }

    /**
     * Uses the AsyncTask shape: doInBackground returns the result of
     * BitmapCompressor.saveCompressedImage, and onPostExecute appends an image message only when
     * that result is true.
     */
    private class ImageUploadTask extends AsyncTask<Void, Integer, Boolean> {

        private String imageId;
        private String imagePath;

        public ImageUploadTask(String imagePath) {
            super();
            this.imagePath = imagePath;
            // Fixed at construction and passed both to saveCompressedImage and to the image
            // message appended afterwards, so both use the same id.
            this.imageId = makeImageId();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUploadResult(result);
        }

        protected Boolean uploadImage(Void... params) {
            Uri imageUri = Uri.fromFile(new File(imagePath));
            return BitmapCompressor.saveCompressedImage(context, imageUri, imageId);
        }

        protected void onUploadResult(Boolean bool) {
            // On false the conversation and the list are left unchanged.
            if (bool) {
                conversation.a("", imageId, "image_reply", -1.0F);
                refreshAdapter();
                scrollToBottom();
            }
        }
    }

    private String makeImageId() {
        // "R" followed by a random UUID string: 1 + 36 = 37 characters.
        return "R" + UUID.randomUUID().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 327680 is the result code of a picked image from BottomMenuActivity
        if (requestCode == 18 && resultCode == 327680) {
            // The path that BottomMenuActivity returns under the imagePath extra; the upload
            // starts at once.
            String imagePath = data.getStringExtra("imagePath");
            new ImageUploadTask(imagePath).execute();
        }
    }

    // refreshes the conversation every 30 seconds while the activity is alive
    private static class RefreshHandler extends Handler {

        WeakReference<FeedBackMActivity> activityRef;

        public RefreshHandler(FeedBackMActivity activity) {
            activityRef = new WeakReference<FeedBackMActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedBackMActivity activity = activityRef.get();
            // Once the activity has been collected the loop stops, because no next message is
            // posted.
            if (activity != null) {
                activity.refreshAdapter();
                sendEmptyMessageDelayed(51, 30000);
            }
        }
    }
}
