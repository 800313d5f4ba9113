/*
 * Binds Evaluation items to item_evaluation rows: user name, time, star rating and description.
 * Each row is inflated once and reused through a ViewHolder kept in the row's tag. isPreview is
 * fixed per adapter, so the two-line ellipsized description is set only at inflation, and a
 * recycled row keeps it.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.Evaluation;

import java.util.List;

/**
 * 用户评价列表：用户名、评价时间、星级和评价内容。
 */
public class MfrmEvaluationLsitAdapter extends BaseAdapter {

    /** 企业详情页只预览评价，内容最多显示两行 */
    private static final int PREVIEW_LINES = 2;

    private Context context;
    private List<Evaluation> evaluations;
    private boolean isPreview;

    public MfrmEvaluationLsitAdapter(Context context, List<Evaluation> evaluations, boolean isPreview) {
        this.context = context;
        this.evaluations = evaluations;
        this.isPreview = isPreview;
    }

    /**
     * Only replaces the list reference. The caller must call notifyDataSetChanged for the rows to
     * update.
     */
    public void updateList(List<Evaluation> evaluations) {
        this.evaluations = evaluations;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return evaluations == null ? 0 : evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluation, parent, false);
            holder = new ViewHolder();
            holder.userNameTxt = (TextView) convertView.findViewById(R.id.txt_evaluation_user_name);
            holder.timeTxt = (TextView) convertView.findViewById(R.id.txt_evaluation_time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluation_rating_bar);
            holder.descriptionTxt = (TextView) convertView.findViewById(R.id.txt_evaluation_description);
            if (isPreview) {
                holder.descriptionTxt.setMaxLines(PREVIEW_LINES);
                holder.descriptionTxt.setEllipsize(TextUtils.TruncateAt.END);
            }
            convertView.setTag(holder);
        } else {
            // A reused row keeps its holder, so the child views are looked up only once per row.
            holder = (ViewHolder) convertView.getTag();
        }
        Evaluation evaluation = evaluations.get(position);
        holder.userNameTxt.setText(evaluation.getUserName());
        holder.timeTxt.setText(evaluation.getEvaluateTime());
        // RatingBar.setStar clamps the value to 0..5 and fills stars by fraction; for example, 3.5
        // draws three and a half stars.
        holder.ratingBar.setStar(evaluation.getRatingCount());
        holder.descriptionTxt.setText(evaluation.getDescription());
        return convertView;
    }

    /**
     * Caches a row's child views so that binding needs no findViewById calls.
     */
    private static class ViewHolder {
        private TextView userNameTxt;
        private TextView timeTxt;
        private RatingBar ratingBar;
        private TextView descriptionTxt;
    }
}
