/*
 * Adapter that turns a list of InspectionRecordResult into rows showing the enterprise name, a
 * comma-joined summary of violation types and the violation time. Each field falls back to the
 * no_data string when empty. Rows are reused through a holder stored as the view tag, and a null
 * list counts as zero rows.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.InspectionRecordResult;
import com.mobile.jingkaikitchen.vo.ViolationType;

import java.util.List;

public class InspectionRecordAdapter extends BaseAdapter {

    private Context context ;
    private java.util.List<InspectionRecordResult> list;
    public InspectionRecordAdapter(Context context, List<InspectionRecordResult> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return null == list ? 0 : position;
    }


    /**
     * 更新数据
     *
     * @param l
     */
    public void updateList(List<InspectionRecordResult> l) {
        // Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
        this.list = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InspectionRecordHolder holder = null;
        // A new row is inflated only when none is recycled. Its holder is saved as the tag, so
        // reused rows skip the findViewById calls.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_inspection_adapter,null);
            holder = new InspectionRecordHolder();
            holder.inspectionRecordName = (TextView) convertView.findViewById(R.id.inspection_record_name);
            holder.inspectionRecordInfo = (TextView) convertView.findViewById(R.id.inspection_record_info);
            holder.inspectionRecordTime = (TextView) convertView.findViewById(R.id.inspection_record_time);
            convertView.setTag(holder);
        }else{
            holder = (InspectionRecordHolder) convertView.getTag();
        }


        //企业名
        if (TextUtils.isEmpty(list.get(position).getEnterpriseCaption())){
            holder.inspectionRecordName.setText(R.string.no_data);
        }else{
            holder.inspectionRecordName.setText(list.get(position).getEnterpriseCaption());
        }

        //问题简述
        String violationTypeDescription = getViolationTypeDescription(list.get(position).getViolationTypeList());
        if (TextUtils.isEmpty(violationTypeDescription)){
            holder.inspectionRecordInfo.setText(R.string.no_data);
        }else{
            holder.inspectionRecordInfo.setText(violationTypeDescription);
        }

        //违规时间
        if (TextUtils.isEmpty(list.get(position).getViolationTime())){
            holder.inspectionRecordTime.setText(R.string.no_data);
        }else{
            holder.inspectionRecordTime.setText(list.get(position).getViolationTime());
        }

        return convertView;
    }

    private class InspectionRecordHolder {
        private TextView inspectionRecordName,inspectionRecordInfo,inspectionRecordTime;
    }

    /**
     * 拼接违规类型的描述，以逗号分隔
     * @param violationList
     * @return
     */
    public String getViolationTypeDescription(List<ViolationType> violationList) {
        // Joins the descriptions with a full-width comma and puts none after the last one, so A,
        // B, C gives A，B，C. A null or empty list gives an empty string, which getView shows as
        // no_data.
        String descriptionStr = "";
        if (violationList!=null && violationList.size()>0){
            for (int i = 0; i < violationList.size(); i++){
                if (i == violationList.size()-1){
                    descriptionStr += violationList.get(i).getDescription();
                }else{
                    descriptionStr += violationList.get(i).getDescription()+"，";
                }

            }
        }
        return descriptionStr;
    }
}
