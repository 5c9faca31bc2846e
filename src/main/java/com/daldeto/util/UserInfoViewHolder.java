/*
 * Holds the views of one user-info display, which the caller assigns, and fills them from a
 * CommonModel.UserInfo in bindUserInfo. The text, avatar, sex styling, age and three rank badges
 * all come from the BaseUserInfo, and the images and drawables come from AppUtils helpers.
 */
package com.daldeto.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.CommonModel;
import com.daldeto.R;

public class UserInfoViewHolder {

    public View container;
    public Button actionButton;
    public ImageView avatarImage;
    public ImageView frameImage;
    public TextView nickText;
    public TextView signatureText;

    public View sexBackground;
    public ImageView sexIcon;
    public TextView ageText;

    public ImageView actorBadge;
    public ImageView charmBadge;
    public ImageView wealthBadge;

    public static void bindUserInfo(final BaseActivity activity, final UserInfoViewHolder holder, CommonModel.UserInfo info) {
        final CommonModel.BaseUserInfo baseUserInfo = info.getUser();
        holder.nickText.setText(baseUserInfo.getNickName());
        holder.signatureText.setText(baseUserInfo.getSignature());
        AppUtils.loadImage(activity, holder.avatarImage, baseUserInfo.getIconUrl(), R.drawable.head_def);
        // A sex value of 1 picks the live_nan icon and background; every other value, including 0,
        // picks live_nv.
        if (baseUserInfo.getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.live_nan);
            holder.sexBackground.setBackgroundResource(R.drawable.live_nan_bg);
        } else {
            holder.sexIcon.setImageResource(R.drawable.live_nv);
            holder.sexBackground.setBackgroundResource(R.drawable.live_nv_bg);
        }
        int age = AppUtils.getAge(baseUserInfo.getBirthday());
        // The age is concatenated into a String because TextView.setText(int) would treat the
        // number as a string resource id.
        holder.ageText.setText(age + "");

        if (baseUserInfo.getUserType() == CommonModel.UserType.Actor) {
            holder.actorBadge.setVisibility(View.VISIBLE);
            holder.actorBadge.setImageResource(AppUtils.getActorLevelIcon(baseUserInfo.getCharmRank(), baseUserInfo.getSex()));
        } else {
            // The badge is hidden for non-actors so that a reused holder doesn't keep a badge from
            // an earlier actor. The charm and wealth badges below are set for every user.
            holder.actorBadge.setVisibility(View.GONE);
        }

        holder.charmBadge.setImageDrawable(AppUtils.getCharmRankDrawable(activity, baseUserInfo.getCharmRank()));
        holder.wealthBadge.setImageDrawable(AppUtils.getWealthRankDrawable(activity, baseUserInfo.getWealthRank()));
    }
}
