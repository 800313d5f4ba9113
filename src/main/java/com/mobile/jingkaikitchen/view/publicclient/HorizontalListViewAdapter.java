/*
 * Binds a list of video channels to horizontal list rows. Each row shows the channel's name, a
 * selection highlight and an online or offline badge. Rows are inflated once and reused through a
 * view holder, and getView reads the caption, selection flag, channel number and state from the
 * VideoChannel at the row's position. The list reference is replaced through updataList, which
 * leaves redrawing to the caller.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.VideoChannel;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private List<VideoChannel> companyInfoVideoList = null;

	public HorizontalListViewAdapter(Context ctx, List<VideoChannel> imageShowInfo) {
        mContext = ctx;
        companyInfoVideoList = imageShowInfo;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return companyInfoVideoList == null ? 0 : companyInfoVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return companyInfoVideoList == null ? null : companyInfoVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return companyInfoVideoList == null ? 0 : position;
	}

	public void updataList(List<VideoChannel> list) {
		this.companyInfoVideoList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
			holder.mImage = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.imgLl = (RelativeLayout) convertView.findViewById(R.id.ll_img);
			holder.vidoeImgTxt = (TextView) convertView.findViewById(R.id.video_name_txt);
			holder.videoStatus = (TextView) convertView.findViewById(R.id.txt_videolist_status);

			// Overlay shown only for offline channels.
			holder.channelUnlineBg = convertView.findViewById(R.id.channel_ubline_bg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imgLl.setTag(position);
		// Both branches of every check below set the same attributes, so a recycled row never
		// keeps colors, background or visibility from the channel it showed before.
		if (companyInfoVideoList != null && companyInfoVideoList.size() > 0) {

			String imgTxt = companyInfoVideoList.get(position).getChannelCaption();
			if (!TextUtils.isEmpty(imgTxt)) {
				holder.vidoeImgTxt.setText(imgTxt);
			} else {
				// Without a caption the label falls back to the channel number; for example,
				// channel 3 shows "Channel3".
				holder.vidoeImgTxt.setText("Channel" + companyInfoVideoList.get(position).getChannelNum());
			}
			// Selected channels get a highlight text color and background; others get the normal
			// color and have the background cleared.
			boolean isSelect = companyInfoVideoList.get(position).isSelect();
			if (isSelect){
				holder.vidoeImgTxt.setTextColor(mContext.getResources().getColor(R.color.mainfragment_view4));
				holder.imgLl.setBackground(mContext.getResources().getDrawable(R.drawable.pic_background));
			}else {
				holder.vidoeImgTxt.setTextColor(mContext.getResources().getColor(R.color.optiontext_color));
				holder.imgLl.setBackground(null);
			}
			// Only state 1 counts as online; any other value, including 0, shows the offline badge
			// and makes the overlay visible.
			if (companyInfoVideoList.get(position).getState() == 1) {
				holder.videoStatus.setBackgroundResource(R.drawable.bg_video_status_online);
				holder.videoStatus.setText(R.string.online_status);
				holder.videoStatus.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.channelUnlineBg.setVisibility(View.GONE);
			} else {
				holder.videoStatus.setBackgroundResource(R.drawable.bg_video_status_offline);
				holder.videoStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				holder.videoStatus.setText(R.string.offline_status);
				holder.channelUnlineBg.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		// Returned only for a null or empty list, where getCount is 0.
		return null;
	}

	private static class ViewHolder {
		// 上传图片显示
		private ImageView mImage;

		// 滚动条展示效果
		private RelativeLayout imgLl;

		// 实时视频标题
		private TextView vidoeImgTxt;

		private TextView videoStatus;
		
		private View channelUnlineBg;
	}
}
