/*
 * Feeds a horizontal list of image rows from a list of image address strings. Each row is inflated
 * once and then reused through a view holder. The mode fixed in the constructor decides what every
 * row shows: the same local resource, or its own address loaded through Glide. The backing list
 * can be swapped with updataList, and a delegate can be registered through setDelegate.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;

import java.util.List;

public class HorizontalListImageViewAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;

	private List<String> companyInfoImageShowList = null;

	/**
	 * Resource shown in every row when isReal is false; with the two-argument constructor it stays
	 * 0.
	 */
	private int imgResouseId;

	/**
	 * False makes every row show imgResouseId; true loads each row's own address from the list.
	 */
	private boolean isReal = false;

	public HorizontalListImageViewAdapter(Context ctx, List<String> imageShowInfo) {
        mContext = ctx;
        companyInfoImageShowList = imageShowInfo;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	public HorizontalListImageViewAdapter(Context ctx, List<String> imageShowInfo,boolean isReal,int res) {
        mContext = ctx;
        companyInfoImageShowList = imageShowInfo;
		this.imgResouseId = res;
        this.isReal = isReal;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return companyInfoImageShowList == null ? 0 : companyInfoImageShowList.size();
	}

	@Override
	public Object getItem(int position) {
		return companyInfoImageShowList == null ? null : companyInfoImageShowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return companyInfoImageShowList == null ? 0 : position;
	}

	/**
	 * Only replaces the reference; this method does not call notifyDataSetChanged, so the caller
	 * must do that for the list to redraw.
	 */
	public void updataList(List<String> list) {
		this.companyInfoImageShowList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_image_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.imgLl = (LinearLayout) convertView.findViewById(R.id.ll_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags the container with its current position, refreshed on every bind because a recycled
		// row can move to a new position.
		holder.imgLl.setTag(position);

		if (companyInfoImageShowList != null && companyInfoImageShowList.size() > 0) {

			if (!isReal){
				holder.mImage.setImageResource(imgResouseId);
			}else{
				String imgUrl = companyInfoImageShowList.get(position);
				// "".endsWith(imgUrl) is true only when imgUrl is empty, so null and empty
				// addresses both fall back to the placeholder image.
				if(imgUrl == null|| "".endsWith(imgUrl)){
					holder.mImage.setImageResource(R.mipmap.no_upload);
				}else{
					// A new time-based signature on each bind makes every cache key unique, so
					// Glide loads the address again rather than reusing a cached copy. The image
					// is sized to 80 by 60 pixels, and the failure picture is shown on error.
					Glide.with(mContext).load(imgUrl)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.signature(new StringSignature(System.currentTimeMillis() + ""))
							.override(80, 60)
							.error(R.mipmap.loading_failed)
							.into(holder.mImage);
				}
				holder.imgLl.setOnClickListener(this);
			}

			return convertView;
		}
		// Reached only when the list is null or empty, where getCount is 0 and the list view
		// requests no rows.
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_img:
			if (delegate != null && companyInfoImageShowList != null && companyInfoImageShowList.size() <= 0) {
			}
			break;
		default:
			break;
		}
	}

	public interface HorizontalListViewAdapterDelegate {
		public void onItemClick(Bitmap icon);
	}

	private HorizontalListViewAdapterDelegate delegate;

	public void setDelegate(HorizontalListViewAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	private static class ViewHolder {
		// 上传图片显示
		private ImageView mImage;

		// 滚动条展示效果
		private LinearLayout imgLl;
	}
}
