/*
 * Builds the app's custom dialogs on the no_title style from inflated layouts: a user profile card
 * with a follow toggle, an animated progress dialog, and a two-button confirm dialog. Each builder
 * returns the Dialog without showing it, so callers call show() themselves. Confirm clicks go
 * through a single listener field on the shared instance, set with setConfirmListener, while
 * profile actions go to a listener passed in for each dialog. setDialogText relabels the tv_cheak
 * view of an already built dialog.
 */
package com.daldeto.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.activity.OtherUserActivity;
import com.view.CircleImageView;

public class DialogHelper {
    /**
     * Created lazily by getInstance; every caller of getInstance shares this object and its
     * listener.
     */
    private static DialogHelper instance;

    /**
     * Read when a confirm button is clicked, not when the dialog is built, so setting a new
     * listener also redirects dialogs created earlier; it must be set before the first click.
     */
    private ConfirmListener listener;

    public static DialogHelper getInstance() {
        if (instance == null)
            instance = new DialogHelper();
        return instance;
    }

    /**
     * 设置dialog的字
     */
    public static void setDialogText(Dialog dialog, String text) {
        // Works on any dialog whose content has a tv_cheak view, such as one from
        // createProgressDialog; for other dialogs the lookup returns null.
        TextView view = (TextView) dialog.findViewById(R.id.tv_cheak);
        view.setText(text);
    }

    /**
     * 创建个人信息dialog
     */
    public Dialog createUserDialog(final Context context, final CommonModel.UserInfo user, final UserActionListener actionListener) {
        final Dialog dialog = new Dialog(context, R.style.no_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View userMsgLayout = inflater.inflate(R.layout.user_dialog_view, null);
        ImageView image = (ImageView) userMsgLayout.findViewById(R.id.image_cancel);
        // The close icon dismisses the card; touches outside are turned off below, though the back
        // key still cancels.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CircleImageView iv_head = (CircleImageView) userMsgLayout.findViewById(R.id.head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's profile without dismissing the card, so the card is still there
                // when the user comes back.
                OtherUserActivity.start(context, user.getUser().getId());
            }
        });
        TextView tv_nick = (TextView) userMsgLayout.findViewById(R.id.tv_nick);
        TextView tv_singe = (TextView) userMsgLayout.findViewById(R.id.tv_singe);
        TextView tv_gz = (TextView) userMsgLayout.findViewById(R.id.tv_gz);
        final TextView tv_fs = (TextView) userMsgLayout.findViewById(R.id.tv_fs);
        final RelativeLayout layout = (RelativeLayout) userMsgLayout.findViewById(R.id.rela);
        final TextView tv_btn = (TextView) userMsgLayout.findViewById(R.id.tv_btn);
        // The follow toggle does no work itself: it hands the button layout, the fans-count text
        // and the button label to actionListener so the caller can update them after following or
        // unfollowing; with no listener the tap does nothing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onAction(layout, tv_fs, tv_btn);
            }
        });
        AppUtils.loadImage(context, iv_head, user.getUser().getIconUrl(),
                context.getResources().getDrawable(R.drawable.head_def));
        tv_nick.setText(user.getUser().getNickName());
        tv_singe.setText(user.getUser().getSignature());
        // Counts are concatenated into strings because setText(int) would treat the number as a
        // string resource id.
        tv_gz.setText("" + user.getUser().getFollowedCount());
        tv_fs.setText("" + user.getUser().getFansCount());
        // Attention shows background _1 with 已关注; any other relation shows the unfollowed state,
        // background _0 with 关注.
        if (user.getRelation() == CommonModel.Relationship.Attention) {
            layout.setBackgroundResource(R.drawable.live_guest_attention_btn_1);
            tv_btn.setText("已关注");
        } else {
            layout.setBackgroundResource(R.drawable.live_guest_attention_btn_0);
            tv_btn.setText("关注");
        }
        dialog.setContentView(userMsgLayout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public Dialog createProgressDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.no_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.progress_dialog_view, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_cheak);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.image_dialog);
        imageView.setImageResource(R.drawable.dialog);
        // The cast requires R.drawable.dialog to be an animation-list drawable; the frames start
        // now, before the dialog is shown.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        tv.setText(text);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public Dialog createConfirmDialog(Context context, String title, String buttonLeftText, String buttonRightText,
                                      Boolean cannotCancel) {
        Dialog dialog = new Dialog(context, R.style.no_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog, null);
        // The content is set before the lookups below because dialog.findViewById only finds views
        // once the dialog has content.
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialogLeft = (TextView) dialog.findViewById(R.id.dialog_left);
        TextView dialogRight = (TextView) dialog.findViewById(R.id.dialog_right);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear_msg);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_msg);
        dialogTitle.setText(title);
        dialogLeft.setText(buttonLeftText);
        dialogRight.setText(buttonRightText);
        // True hides the left (cancel) button and leaves only the right (confirm) one; the
        // parameter is a Boolean, so null throws on unboxing.
        if (cannotCancel) {
            dialogLeft.setVisibility(View.GONE);
        }
        // Neither button dismisses the dialog; the listener has to do that if it is wanted.
        dialogLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v);
            }
        });
        dialogRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(v);
            }
        });
        return dialog;
    }


    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    public interface UserActionListener {
        void onAction(RelativeLayout layout, TextView tv_fs, TextView tv_btn);
    }
}
