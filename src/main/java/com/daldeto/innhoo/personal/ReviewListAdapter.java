package com.daldeto.innhoo.personal;

import android.content.Context;

import com.daldeto.R;

import java.util.List;

/**
 * A list of reviews: a {@link CzListAdapter} with review rows.
 */
public class ReviewListAdapter extends CzListAdapter {

	public ReviewListAdapter(Context context, List items) {
		super(context, items);
		itemLayoutId = R.layout.item_review_list;
	}
}
