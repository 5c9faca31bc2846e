/*
 * Backs a list of curriculum rows: it keeps its own copy of the supplied items, inflates one row
 * layout per new view, and reports taps to the Handler passed to the constructor. setItems and
 * addItems change that copy and then call notifyDataSetChanged so the list redraws. Rows bind no
 * item data, so every tap sends the same message whatever the position.
 */
package com.daldeto.innhoo.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.daldeto.R;

import java.util.ArrayList;
import java.util.List;

public class CurriculumListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Filled by addAll, so later changes to the caller's list do not show here until setItems or
	 * addItems is called.
	 */
	private List items = new ArrayList();

	private Context context;
	private String placeholderText = "";
	private int selectedPosition = -1;
	public com.lidroid.xutils.BitmapUtils imageLoader;
	private Handler handler = null;


	private void initImageLoader() {
		imageLoader = new com.lidroid.xutils.BitmapUtils(context);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	public CurriculumListAdapter(Context context, List items, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.items.addAll(items);
		this.context = context;
		this.handler = handler;
		initImageLoader();
	}

	/**
	 * A null argument leaves the list empty, where addAll alone would throw a
	 * NullPointerException.
	 */
	public void setItems(List items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	public void addItems(List items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CurriculumViewHolder holder;
		// Only a freshly inflated row gets a new holder; a recycled row brings its holder back
		// through its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycurriculum_list_item, null);
			holder = new CurriculumViewHolder();
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.item_v);
			convertView.setTag(holder);
		} else {
			holder = (CurriculumViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind, and each tap posts a fresh Message whose what is
		// 119 to the handler given in the constructor.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 119;
				handler.sendMessage(message);
			}
		});

        return convertView;
    }

	public class CurriculumViewHolder {
		LinearLayout itemLayout;

	}
}
