/*
 * Binds a list of CompanyInfo records to rows of a list view. getView inflates the row layout only
 * when no recycled view is passed in, keeps the row's child views in a holder stored as the view's
 * tag, then fills caption, video status, address, level, score and distance, with fallback text
 * when a value is empty. It also loads the enterprise and level images through Glide. updateList
 * only swaps the backing list, so the caller must ask the list to redraw afterwards.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.vo.CompanyInfo;

import java.util.List;

/**
 * 内容：适配器
 */
public class CompanyListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyInfo> companyInfos;


    public CompanyListAdapter(Context mContext, List<CompanyInfo> companyInfos) {
        this.mContext = mContext;
        this.companyInfos = companyInfos;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view draws nothing rather than calling into a
        // missing list.
        return companyInfos==null ? 0 : companyInfos.size();
    }
    @Override
    public Object getItem(int i) {
        return companyInfos==null ? null : companyInfos.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The ID is simply the row position; the data carries no stable IDs.
        return companyInfos==null ? 0 : i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CompanyListHolderChild holder;
        // findViewById runs only for freshly inflated rows; recycled rows get their holder back
        // from the tag.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_company_list,null);
            holder = new CompanyListHolderChild();
            holder.conpamyPhotoImg = (ImageView) view.findViewById(R.id.img_conpamy_photo);
            holder.imgVideo = (ImageView) view.findViewById(R.id.img_video);
            holder.conpamyPart = (TextView) view.findViewById(R.id.txt_conpamy_part);
            holder.txtName = (TextView) view.findViewById(R.id.txt_name);
            holder.yearRate = (TextView) view.findViewById(R.id.txt_year_rate);
            holder.img_rating = (ImageView) view.findViewById(R.id.img_rate);
            holder.scoreTxt = (TextView) view.findViewById(R.id.txt_score);
            holder.distanceTxt = (TextView)view.findViewById(R.id.txt_distance);
            view.setTag(holder);
        }else {
            holder = (CompanyListHolderChild) view.getTag();
        }
        //公司简介
        if (companyInfos.get(i).getCaption()!=null && !"".equals(companyInfos.get(i).getCaption())){
            holder.conpamyPart.setText(companyInfos.get(i).getCaption());
        }else {
            holder.conpamyPart.setText(R.string.no_data);
        }
        //拍摄状态
        if (companyInfos.get(i).getChannelStatus() == 1){//视频状态 1：打开  其他：关闭
            holder.imgVideo.setImageResource(R.mipmap.video_open);
        }else {
            holder.imgVideo.setImageResource(R.mipmap.video_close);
        }
        //公司地址
        if (companyInfos.get(i).getAddress()!=null && !"".equals(companyInfos.get(i).getAddress())){
            holder.txtName.setText(companyInfos.get(i).getAddress());
        }else {
            holder.txtName.setText(R.string.no_data);
        }
        //星级状态
        if (companyInfos.get(i).getLevel()!=null && !"".equals(companyInfos.get(i).getLevel()) && !"暂无等级".equals(companyInfos.get(i).getLevel())){
            holder.yearRate.setText(mContext.getResources().getString(R.string.company_tep_level)+companyInfos.get(i).getLevel());
        }else {
            holder.yearRate.setText(R.string.company_tep_no_level);
        }
        // The level image shows default_face both while loading and on failure, and dontAnimate
        // skips Glide's transition.
        Glide.with(mContext).load(companyInfos.get(i).getLevelImageUrl())
                .placeholder(R.mipmap.default_face)
                .error(R.mipmap.default_face)
                .dontAnimate()
                .into(holder.img_rating);
        //公司评分
        if (companyInfos.get(i).getScore()!=null && !"".equals(companyInfos.get(i).getScore())){
            // Both branches prefix a space, so the score text is laid out the same with or without
            // data.
            holder.scoreTxt.setText(" "+companyInfos.get(i).getScore());
        }else {
            holder.scoreTxt.setText(" "+mContext.getResources().getString(R.string.company_score_no));
        }
        //公司距离
        if (!TextUtils.isEmpty(companyInfos.get(i).getDistance())){
            holder.distanceTxt.setText(companyInfos.get(i).getDistance()+mContext.getResources().getString(R.string.map_all_position));
        }else {
            holder.distanceTxt.setText("");
        }
        // The enterprise image uses default_img while loading and a separate error drawable on
        // failure.
        Glide.with(mContext).load(companyInfos.get(i).getEnterpriseImgUrl())
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.error)
                .into(holder.conpamyPhotoImg);
        return view;
    }
    /**
     * 更新list
     * @param list
     */
    public void updateList(List<CompanyInfo> list){
        // A null list is logged and ignored, leaving the previous data in place.
        if (list==null){
            L.e("list == null");
            return;
        }
        companyInfos = list;
    }


    /**
     * Holds the child views of one row so they are looked up once per inflated view.
     */
    private class CompanyListHolderChild{
        private ImageView conpamyPhotoImg;    /*公司图片*/
        private ImageView imgVideo;       /*是否拍摄*/
        private TextView conpamyPart;      /*公司简介*/
        private TextView txtName ;         /*公司地址*/
        private TextView yearRate;         /*公司等级文字*/
        private ImageView img_rating;         /*公司等级*/
        private TextView scoreTxt;
        private TextView distanceTxt;

    }
}
