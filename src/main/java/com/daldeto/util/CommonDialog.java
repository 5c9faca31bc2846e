/*
 * Wraps a Dialog built with the no_title style and the dialog layout, and offers chainable setters
 * for the title, the message and the two button labels. Both buttons share one View listener. It
 * closes the dialog first, then reports BUTTON_NEGATIVE for the left button or BUTTON_POSITIVE for
 * the right one to the listener given to setOnClickListener2.
 */
package com.daldeto.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldeto.R;

public class CommonDialog {
    private Dialog dialog;
    private View contentView;
    private DialogInterface.OnClickListener clickListener;

    /**
     * The left button uses cancel, which also fires any OnCancelListener set on the dialog, while
     * the right button uses dismiss. Either way the listener, which may be null, runs after the
     * dialog is closed.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_left:
                    dialog.cancel();
                    if (clickListener != null)
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    break;
                case R.id.dialog_right:
                    dialog.dismiss();
                    if (clickListener != null)
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    break;
            }
        }
    };

    public CommonDialog(Context context) {
        dialog = new Dialog(context, R.style.no_title);
        initView(context);
    }

    /**
     * Runs once from the constructor; every setter below looks up its views in contentView, which
     * is assigned here.
     */
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        View left = contentView.findViewById(R.id.dialog_left);
        View right = contentView.findViewById(R.id.dialog_right);
        left.setOnClickListener(buttonClickListener);
        right.setOnClickListener(buttonClickListener);

        dialog.setContentView(contentView);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public CommonDialog setOnClickListener2(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public CommonDialog setRightText(String text) {
        ((TextView)contentView.findViewById(R.id.dialog_right)).setText(text);
        return this;
    }

    public CommonDialog setLeftText(String text) {
        ((TextView)contentView.findViewById(R.id.dialog_left)).setText(text);
        return this;
    }

    /**
     * Returns void, so it has to end a setter chain; the right button stays and still reports
     * BUTTON_POSITIVE.
     */
    public void hideLeftButton() {
        contentView.findViewById(R.id.dialog_left).setVisibility(View.GONE);
    }

    /**
     * Null or empty text hides the whole linear_msg block rather than showing an empty line. The
     * text is set either way, so a later non-empty call shows the block again.
     */
    public CommonDialog setMessage(String text) {
        if(TextUtils.isEmpty(text)){
            contentView.findViewById(R.id.linear_msg).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.linear_msg).setVisibility(View.VISIBLE);
        }
        ((TextView)contentView.findViewById(R.id.tv_msg)).setText(text);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public CommonDialog setTitle(String title) {
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(title);
        return this;
    }
}
