/*
 * Adapter for news rows (image, title and publish time) that reports row clicks to a delegate by
 * position. The adapter itself is every row's click listener. Each row's ViewHolder, kept as its
 * tag, carries the position last bound, and onClick reads it back.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.NewsBanner;

import java.util.List;

/**
 * 新闻公告列表：图片、标题、发布时间；点击一行通过delegate回调行号。
 */
public class XWGGListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<NewsBanner> list;
    private XWGGListViewAdapterwDelegate delegate;

    public XWGGListViewAdapter(Context context, List<NewsBanner> list) {
        this.context = context;
        this.list = list;
    }

    public void setDelegate(XWGGListViewAdapterwDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only swaps the list; call notifyDataSetChanged afterwards to redraw the rows.
     */
    public void updataList(List<NewsBanner> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder();
            holder.newsImg = (ImageView) convertView.findViewById(R.id.img_news);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.txt_news_title);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.txt_news_time);
            convertView.setTag(holder);
            // The listener is attached once at inflation and survives recycling, because it looks
            // up the position when the click happens.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, so a recycled row reports the item it shows now, not the item
        // it was created for.
        holder.position = position;
        NewsBanner newsBanner = list.get(position);
        holder.titleTxt.setText(newsBanner.getNewsTitle());
        holder.timeTxt.setText(newsBanner.getNewsPublicTime());
        // The same img_news drawable is shown while loading and on failure. Loading into a
        // recycled image view replaces Glide's earlier request for it.
        Glide.with(context).load(newsBanner.getNewsImgUrl())
                .placeholder(R.mipmap.img_news)
                .error(R.mipmap.img_news)
                .into(holder.newsImg);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            // Every row carries a ViewHolder tag, set in getView.
            delegate.onClickItem(((ViewHolder) v.getTag()).position);
        }
    }

    public interface XWGGListViewAdapterwDelegate {
        void onClickItem(int position);
    }

    private static class ViewHolder {
        private ImageView newsImg;
        private TextView titleTxt;
        private TextView timeTxt;
        private int position;
    }
}
