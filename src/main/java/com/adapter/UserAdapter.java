package com.adapter;

import android.content.Context;

import com.bean.CommonModel;

import java.util.List;

/**
 * The live room's audience and actor lists: one row per user with avatar and nickname, as in
 * {@link GiftActorAdapter}.
 */
public class UserAdapter extends GiftActorAdapter {

    /**
     * @param actors whether the users are the room's actors; both lists show the same row
     */
    public UserAdapter(Context context, List<CommonModel.UserInfo> users, boolean actors) {
        super(context, users);
    }
}
