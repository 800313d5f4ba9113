/*
 * Expandable list adapter for self-check items: each group row shows a caption and an arrow that
 * follows expansion, and each child row shows its content and a pass/fail radio pair. Choosing a
 * radio writes the result straight back into the child object and flags it as changed, so the
 * caller reads the answers from the same list it passed in. Children whose tag is neither pass nor
 * fail show no selection.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.restaurantselfcheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.vo.CompanyChildCheckSelf;
import com.mobile.jingkaikitchen.vo.CompanyGroupCheckSelfInfo;

import java.util.List;

/**
 * 企业自查项列表: 分组为二级自查项, 子项为三级自查项, 用户为每个子项选择合格(0)或不合格(1), 3表示未检查
 */
public class RestaruationCheckAdapter extends BaseExpandableListAdapter {

    private static final int QUALIFIED = 0; // 合格
    private static final int UNQUALIFIED = 1; // 不合格

    private Context context;
    private List<CompanyGroupCheckSelfInfo> list;

    public RestaruationCheckAdapter(Context context, List<CompanyGroupCheckSelfInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 更新列表数据
     */
    public void updateList(List<CompanyGroupCheckSelfInfo> list) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
        // redraw.
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no child list counts as having 0 children instead of failing.
        List<CompanyChildCheckSelf> children = list.get(groupPosition).getList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, in line with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_check_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.captionTxt = (TextView) convertView.findViewById(R.id.txt_check_group_caption);
            holder.arrowImg = (ImageView) convertView.findViewById(R.id.img_check_group_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.captionTxt.setText(list.get(groupPosition).getCheckItemStr());
        // The arrow follows isExpanded: pull-up while open, pull-down while closed.
        holder.arrowImg.setImageResource(isExpanded ? R.mipmap.img_pull_up : R.mipmap.img_pull_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_check_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.contentTxt = (TextView) convertView.findViewById(R.id.txt_check_child_content);
            holder.qualifyGroup = (RadioGroup) convertView.findViewById(R.id.rg_check_child_qualify);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // child is captured final so the listener created below writes to the item this row now
        // shows, not to whichever item the recycled row showed before.
        final CompanyChildCheckSelf child = list.get(groupPosition).getList().get(childPosition);
        holder.contentTxt.setText(child.getContent());
        // 复用的行先去掉监听再显示本项的值, 以免改到上一项
        holder.qualifyGroup.setOnCheckedChangeListener(null);
        // check and clearCheck fire the change listener, so with it removed they only display the
        // stored value and never set the change flag.
        if (child.getQualifedTag() == QUALIFIED) {
            holder.qualifyGroup.check(R.id.rb_check_child_pass);
        } else if (child.getQualifedTag() == UNQUALIFIED) {
            holder.qualifyGroup.check(R.id.rb_check_child_no_pass);
        } else {
            // Any other tag, such as the unchecked value, clears both buttons.
            holder.qualifyGroup.clearCheck();
        }
        holder.qualifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, which matches neither branch, so only a real pass or fail
                // choice updates the item.
                if (checkedId == R.id.rb_check_child_pass) {
                    child.setQualifedTag(QUALIFIED);
                    child.setChange(true);
                } else if (checkedId == R.id.rb_check_child_no_pass) {
                    child.setQualifedTag(UNQUALIFIED);
                    child.setChange(true);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; input happens only through the radio buttons.
        return false;
    }

    private class GroupViewHolder {
        TextView captionTxt;
        ImageView arrowImg;
    }

    private class ChildViewHolder {
        TextView contentTxt;
        RadioGroup qualifyGroup;
    }
}
