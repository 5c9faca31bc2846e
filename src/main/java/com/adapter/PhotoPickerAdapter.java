/*
 * Backs a photo-picking grid in which position 0 shows an add tile that calls onAddClicked, and
 * later positions show a photo thumbnail with a check icon. Tapping a photo tile toggles its path
 * in selectedPaths, updates the icon and reports onImageSelected or onImageDeselected with the
 * position. Selection stops at 9 minus maxCount paths. The listener is optional; each call is
 * skipped when it is null.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bean.PhotoInfo;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.view.FixedRatioLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {
	private List<PhotoInfo> photos;
	/**
	 * Selection is keyed by path string, so two entries with the same path share one selected
	 * state.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	private PhotoPickerListener listener;
	private int maxCount;

	public PhotoPickerAdapter(List<PhotoInfo> photos, Context context,
			int maxCount, PhotoPickerListener pickerListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.photos = photos;
		this.listener = pickerListener;
		this.maxCount = maxCount;
		selectedPaths.clear();
	}
	
	public int getSelectedCount(){
		return selectedPaths.size();
	}

	public PhotoInfo getPhoto(int index) {
		return photos.get(index);
	}

	public void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so a caller's changes alter the selection; each call also
	 * shows a toast with the count.
	 */
	public ArrayList<String> getSelectedPaths() {
		AppUtils.showToast(context, "选择的列表的长度="+selectedPaths.size());
		return selectedPaths;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so getView is never asked for a row.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType is not overridden, so every row reports type 0 and any recycled row can
		// reach any position; getView therefore sets both layouts' visibility on each bind.
		return 2;
	}

	@Override
	public Object getItem(int index) {
		return getPhoto(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup vp) {
		PhotoPickerViewHolder holder = null;
		if (view == null) {
			holder = new PhotoPickerViewHolder();
			view = inflater.inflate(R.layout.img_item, vp, false);
			holder.addLayout = (FixedRatioLayout) view
					.findViewById(R.id.rela_add);
			holder.imageLayout = (FixedRatioLayout) view
					.findViewById(R.id.rela_img);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rela);
			holder.image = (ImageView) view.findViewById(R.id.img);
			holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
			view.setTag(holder);
		} else {
			holder = (PhotoPickerViewHolder) view.getTag();
		}
		final PhotoInfo photo = photos.get(index);
		if (index == 0) {
			holder.addLayout.setVisibility(View.VISIBLE);
			holder.imageLayout.setVisibility(View.GONE);
			holder.addLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onAddClicked();
					}
				}
			});
		} else {
			// The check icon is recomputed from selectedPaths on each bind because a recycled row
			// keeps the previous photo's icon.
			if (selectedPaths.contains(photo.get_path())) {
				holder.checkIcon.setBackgroundResource(R.drawable.image_selected_1);
			}else{
				holder.checkIcon.setBackgroundResource(R.drawable.image_selected_0);
			}
			holder.addLayout.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.VISIBLE);
			// Requests a square decode size of one third of the screen width, e.g. 360x360 on a
			// 1080-pixel-wide screen.
			AppUtils.loadImage(context, holder.image, photos.get(index)
					.get_path(), AppUtils.getScreenWidth(context) / 3,
					AppUtils.getScreenWidth(context) / 3, context
							.getResources().getDrawable(R.drawable.unload_bg));
			// Captured so the click updates this row's icon without fetching the holder again.
			final ImageView checkView = holder.checkIcon;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (selectedPaths.contains(photo.get_path())) {
						selectedPaths.remove(photo.get_path());
						checkView.setBackgroundResource(R.drawable.image_selected_0);
						if (listener != null) {
							listener.onImageDeselected(index);
						}
					} else if(selectedPaths.size()>=9-maxCount){
						AppUtils.showToast(context, "一次最多只能上传"+(9-maxCount)+"张图片");
					}else{
						selectedPaths.add(photo.get_path());
						checkView.setBackgroundResource(R.drawable.image_selected_1);
						if (listener != null) {
							listener.onImageSelected(index);
						}
					}
				}
			});
		}
		return view;
	}

	/**
	 * The index passed to each callback is the grid position, which is also the index in the
	 * photos list.
	 */
	public interface PhotoPickerListener {
		public void onAddClicked();

		public void onImageSelected(int index);

		public void onImageDeselected(int index);
	}

	private class PhotoPickerViewHolder {
		// 添加图片
		public FixedRatioLayout addLayout;
		// 图片项
		public FixedRatioLayout imageLayout;
		public ImageView image;
		public ImageView checkIcon;
		public RelativeLayout itemLayout;
	}

}
