/*
 * Supplies group and child rows for the alarm ExpandableListView from a list of EnterpriseAlarm
 * groups, each holding a list of AlarmInfo children. Group rows show a caption, an alarm count, an
 * icon chosen by the logged-in user's role type and the group's alarm type, an arrow for the
 * expanded state, and one of two separators chosen by expansion, position and child count. Child
 * rows show an alarm's content and time, with an arrow area shown or hidden by role and alarm
 * type. Both view methods reuse recycled rows through holder objects kept in the view tag, and
 * return null instead of a row when the data they need is missing.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.vo.AlarmInfo;
import com.mobile.jingkaikitchen.vo.EnterpriseAlarm;
import com.mobile.jingkaikitchen.vo.User;

import java.util.List;

/**
 * 告警
 */
public class EnterpriseAlarmInfoAdapter extends BaseExpandableListAdapter{
    private Context context;
    /**
     * Shared by reference with the caller; every count and lookup here treats null as an empty
     * list.
     */
    private List<EnterpriseAlarm> enterpriseAlarms=null;
    /**
     * Logged-in user read once at construction; getGroupView returns no row while it is null.
     */
    private User user;
    public EnterpriseAlarmInfoAdapter(Context context, List<EnterpriseAlarm> enterpriseAlarms){
        this.context=context;
        this.enterpriseAlarms=enterpriseAlarms;
        user= LoginUtils.getUserInfo(context);
    }
    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups, so the list asks for no group views.
        return enterpriseAlarms==null?0:enterpriseAlarms.size();
    }

    /**
     * Child count is the size of the group's alarm list, or 0 when there are no groups or that
     * list is null; a group holding 3 alarms reports 3. AlarmExpandableListView compares the first
     * visible child with this count minus one to find the last child.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //子列表数据不为空，组不为空，组（父项）内列表不为空
        return ((enterpriseAlarms!=null&&enterpriseAlarms.size()>0)&&
                (enterpriseAlarms.get(groupPosition).getList()!=null&&enterpriseAlarms.get(groupPosition).getList().size()>=0))?enterpriseAlarms.get(groupPosition).getList().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Null for an empty list, otherwise the group itself, which AlarmExpandableListView casts
        // to EnterpriseAlarm.
        return (enterpriseAlarms!=null&&enterpriseAlarms.size()>0)?enterpriseAlarms.get(groupPosition):null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Null when there are no groups or the group's list is empty, otherwise the alarm at
        // childPosition.
        return ((enterpriseAlarms!=null&&enterpriseAlarms.size()>0)&&(enterpriseAlarms.get(groupPosition).getList()!=null&&enterpriseAlarms.get(groupPosition).getList().size()>0))?enterpriseAlarms.get(groupPosition).getList().get(childPosition):null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so an id names a slot in the list, not a particular
        // alarm.
        return enterpriseAlarms==null?0:groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        //子列表数据不为空，组不为空，组（父项）内列表不为空
        return (enterpriseAlarms!=null&&enterpriseAlarms.size()>0&&enterpriseAlarms.get(groupPosition).getList()!=null)?childPosition:0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 更新列表数据
     */
    public void updataList(List<EnterpriseAlarm> enterpriseAlarms){
     // Only swaps the reference; rows change once the adapter is notified of new data, which this
     // method does not do.
     this.enterpriseAlarms=enterpriseAlarms;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new group row is inflated and its views cached in a holder only when no recycled row
        // is offered; a recycled row reuses the holder from its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.group_item,null);
            groupViewHolder=new GroupViewHolder();
            groupViewHolder.alarmCaptionTxt= (TextView) convertView.findViewById(R.id.tv_alarm_caption);
            groupViewHolder.alarmCountTxt= (TextView) convertView.findViewById(R.id.txt_alarm_count);
            groupViewHolder.iconImg= (ImageView) convertView.findViewById(R.id.img_alarm_icon);
            groupViewHolder.arrowImg= (ImageView) convertView.findViewById(R.id.img_arrow);
            groupViewHolder.viewGroupDiver= convertView.findViewById(R.id.view_group_driver);
            groupViewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder= (GroupViewHolder) convertView.getTag();
        }
        //组数据为空的时候
        if(enterpriseAlarms==null||enterpriseAlarms.size()<=0){
            // Null is returned for an empty list; getGroupCount reports 0 in that case, so the
            // list does not ask for a group view.
            convertView=null;
        }else{
            if(enterpriseAlarms.get(groupPosition)==null){
                convertView=null;
            }else{
                EnterpriseAlarm enterpriseAlarm=enterpriseAlarms.get(groupPosition);
                if(enterpriseAlarm==null){
                    convertView=null;
                }else{
                    //设置箭头方向
                    if(isExpanded){
                        // Expanded group: the divider shows only for a non-last group with no
                        // children, the line only when the group has children. An expanded middle
                        // group with 2 alarms shows the line and hides the divider; the expanded
                        // last group with none shows neither.
                        groupViewHolder.arrowImg.setImageResource(R.drawable.img_pull_up);
                        if(groupPosition==enterpriseAlarms.size()-1){
                            if(enterpriseAlarm.getList().size() == 0){
                                groupViewHolder.line.setVisibility(View.GONE);
                                groupViewHolder.viewGroupDiver.setVisibility(View.GONE);
                            } else {
                                groupViewHolder.viewGroupDiver.setVisibility(View.GONE);
                                groupViewHolder.line.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(enterpriseAlarm.getList().size() == 0) {
                                groupViewHolder.line.setVisibility(View.GONE);
                                groupViewHolder.viewGroupDiver.setVisibility(View.VISIBLE);
                            } else {
                                groupViewHolder.viewGroupDiver.setVisibility(View.GONE);
                                groupViewHolder.line.setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // Collapsed group: the arrow points down, the line is always hidden, and
                        // the divider shows under every group but the last.
                        groupViewHolder.arrowImg.setImageResource(R.drawable.img_pull_down);
                        if(groupPosition==enterpriseAlarms.size()-1){
                            groupViewHolder.line.setVisibility(View.GONE);
                            groupViewHolder.viewGroupDiver.setVisibility(View.GONE);
                        }else{
                            groupViewHolder.line.setVisibility(View.GONE);
                            groupViewHolder.viewGroupDiver.setVisibility(View.VISIBLE);
                        }
                    }
                    if(user==null){
                        // Without a logged-in user null is returned, even though the arrow and
                        // separators were already set on the row.
                        convertView=null;
                    }else{
                        // Same role and alarm-type icon table as
                        // AlarmExpandableListView.setHeaderViewData; both must change together so
                        // the docked header matches this row. Unlisted types, and roles other than
                        // 1 and 2, leave the icon the recycled row already had.
                        if(user.getRoleType()== 2){
                            if(enterpriseAlarm.getAlarmType()== 7){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_rat);
                            }else if(enterpriseAlarm.getAlarmType()==8){
                                groupViewHolder.iconImg.setImageResource(R.drawable.alarm_temp);
                            }else if(enterpriseAlarm.getAlarmType()== 12910){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_license);
                            }else if(enterpriseAlarm.getAlarmType()== 45){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_check);
                            }else if(enterpriseAlarm.getAlarmType()==6){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_inspection);
                            }else  if(enterpriseAlarm.getAlarmType() == 12){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_person_face_exception);
                            }else if(enterpriseAlarm.getAlarmType() == 11){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_ingreidents_enter);
                            }
                        }else if(user.getRoleType()== 1){
                            if(enterpriseAlarm.getAlarmType()== 12910){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_license_out_of_date);
                            }else if(enterpriseAlarm.getAlarmType() == 3){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_offline);
                            }else if(enterpriseAlarm.getAlarmType()== 45){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_check);
                            }else if(enterpriseAlarm.getAlarmType()== 7){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_alarm_rat);
                            }else if(enterpriseAlarm.getAlarmType()==8){
                                groupViewHolder.iconImg.setImageResource(R.drawable.alarm_temp);
                            }else if(enterpriseAlarm.getAlarmType() == 12){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_person_face_exception);
                            }else  if(enterpriseAlarm.getAlarmType() == 11){
                                groupViewHolder.iconImg.setImageResource(R.drawable.img_ingreidents_enter);
                            }
                        }
                        groupViewHolder.alarmCaptionTxt.setText(enterpriseAlarm.getAlarmCaption());
                        // Count is the size of the group's alarm list, the same number
                        // getChildrenCount gives.
                        groupViewHolder.alarmCountTxt.setText(enterpriseAlarm.getList().size()+"");
                    }

                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // As for group rows, a holder is created only with a freshly inflated row and read back
        // from the tag otherwise.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.child_item,null);
            childViewHolder=new ChildViewHolder();
            childViewHolder.nameTxt= (TextView) convertView.findViewById(R.id.txt_name);
            childViewHolder.timeTxt= (TextView) convertView.findViewById(R.id.txt_time);
            childViewHolder.arrowRl= (RelativeLayout) convertView.findViewById(R.id.rl_arrow);
            childViewHolder.lineRl= (RelativeLayout) convertView.findViewById(R.id.rl_line);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder= (ChildViewHolder) convertView.getTag();
        }
        //组数据为空的时候
        if(enterpriseAlarms==null||enterpriseAlarms.size()<=0){
            convertView=null;
        }else{
            if(enterpriseAlarms.get(groupPosition)==null){
                convertView=null;
            }else{
                EnterpriseAlarm enterpriseAlarm=enterpriseAlarms.get(groupPosition);
                if(enterpriseAlarm==null){
                    convertView=null;
                }else{
                    //孩子数据为空的时候
                    List<AlarmInfo> alarmInfos=enterpriseAlarm.getList();
                    if(alarmInfos==null||alarmInfos.size()<=0){
                        convertView=null;
                    }else{
                        // childPosition comes from the list and stays below getChildrenCount for
                        // this group.
                        AlarmInfo alarmInfo=alarmInfos.get(childPosition);
                        if(alarmInfo==null){
                            convertView=null;
                        }else{
                            // Role 2 always shows the arrow area; roles other than 1 and 2 keep
                            // whatever visibility the recycled row had.
                            if(user.getRoleType()== 2){
                                childViewHolder.arrowRl.setVisibility(View.VISIBLE);
                            }else if(user.getRoleType()==1){
                                //类型45的告警不显示箭头
                                if(enterpriseAlarm.getAlarmType()==45){
                                    childViewHolder.arrowRl.setVisibility(View.GONE);
                                }else{
                                    childViewHolder.arrowRl.setVisibility(View.VISIBLE);
                                }
                            }
                            // Content and time are shown as AlarmInfo returns them, with no
                            // formatting here.
                            childViewHolder.nameTxt.setText(alarmInfo.getAlarmContent());
                            childViewHolder.timeTxt.setText(alarmInfo.getAlarmTime());
                        }
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so ExpandableListView delivers child clicks to its child
        // click listener.
        return true;
    }
    /**
     * Cached views of one group row; line and viewGroupDiver are the two separators toggled in
     * getGroupView.
     */
    private class GroupViewHolder{
        TextView alarmCaptionTxt,alarmCountTxt;
        ImageView iconImg,arrowImg;
        public View line;
        View viewGroupDiver;
    }
    /**
     * Cached views of one child row, stored in its tag.
     */
    private class ChildViewHolder{
        TextView nameTxt,timeTxt;
        RelativeLayout lineRl;
        public RelativeLayout arrowRl;
    }
}
