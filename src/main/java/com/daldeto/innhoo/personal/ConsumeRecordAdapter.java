package com.daldeto.innhoo.personal;

import android.content.Context;

import com.daldeto.R;

import java.util.List;

/**
 * The consumption records: a {@link CzListAdapter} with consumption rows.
 */
public class ConsumeRecordAdapter extends CzListAdapter {

	public ConsumeRecordAdapter(Context context, List items) {
		super(context, items);
		itemLayoutId = R.layout.item_consume_record;
	}
}
