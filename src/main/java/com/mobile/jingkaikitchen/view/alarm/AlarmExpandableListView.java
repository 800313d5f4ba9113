/*
 * Draws a docked header over an ExpandableListView that mirrors the group whose rows are at the
 * top of the list, and collapses that group when the header is tapped. A caller passes the header
 * layout to setHeaderView, then calls needShowHeedView with the first visible group and child as
 * the list scrolls. That method fills the header from the adapter's group, measures and lays it
 * out, and sets the visibility flag. dispatchDraw paints the header over the rows only while the
 * flag is set, and onTouchEvent uses the same flag to decide whether touches inside the header are
 * consumed. The header is never added as a child view; it is measured, laid out and drawn by hand.
 */
package com.mobile.jingkaikitchen.view.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.MyApplication;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.ScreenUtils;
import com.mobile.jingkaikitchen.vo.EnterpriseAlarm;
import com.mobile.jingkaikitchen.vo.User;

/**
 * 在折叠效果下不显示悬浮标题栏，点击悬浮标题栏后折叠当前组
 */

public class AlarmExpandableListView extends ExpandableListView{
    /*** 头部数据栏 **/
  private View headerView;
  /**
   * Docking header size in pixels: screen width and 40 dp, set in onMeasure once a header exists;
   * onLayout and needShowHeedView lay the header out with them.
   */
  private int mDockingHeaderHeight,mDockingHeaderWidth;
  /**
   * Set by needShowHeedView and cleared by a tap on the header; dispatchDraw and onTouchEvent both
   * read it.
   */
  private boolean mDockingHeaderVisible;
  private TextView alarmCaptionTxt,alarmCountTxt;
  private ImageView iconImg,arrowImg;
  /**
   * Logged-in user read in setHeaderView; its role type picks the icon table used in
   * setHeaderViewData.
   */
  private User user;
  private RelativeLayout alarmHeaderRL;
  /**
   * Stays -1 until the first non-last-child frame records the first row's height. It is then kept
   * for every later layout, and nothing here resets it.
   */
  private int firstBottom=-1;
  private int expandedPostion=-1;
  /**
   * Told when a tap on the header collapses the group; it must be set before the header is tapped,
   * as onTouchEvent calls it directly.
   */
  private AlarmExpandableListViewDelegate alarmExpandableListViewDelegate;
    public AlarmExpandableListView(Context context) {
        super(context);
    }

    public AlarmExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmExpandableListView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }


    /**
     * 给HeaderView赋值
     * @param header
     */
    public void setHeaderView(View header) {
        // Must be called before needShowHeedView, which uses headerView and the views found from
        // it. The user is read here too, so a login change is seen only on the next call.
        headerView = header;
        user= LoginUtils.getUserInfo(getContext());
        initHeaderView();
    }
    //初始控件
    private void initHeaderView() {
        alarmCaptionTxt= (TextView) headerView.findViewById(R.id.tv_alarm_caption);
        alarmCountTxt= (TextView) headerView.findViewById(R.id.txt_alarm_count);
        iconImg= (ImageView) headerView.findViewById(R.id.img_alarm_icon);
        arrowImg= (ImageView) headerView.findViewById(R.id.img_arrow);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(null != headerView){
            // measureChild works on the header even though it is not attached; the size used for
            // layout is the fixed screen-width by 40 dp box stored just below, not this
            // measurement.
            measureChild(headerView,widthMeasureSpec,heightMeasureSpec);
            mDockingHeaderWidth= ScreenUtils.getScreenWidth(MyApplication.getInstance());
            mDockingHeaderHeight= DensityUtil.dip2px(MyApplication.getInstance(),40f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(null != headerView){
            // Pins the header to the list's top-left corner on each layout pass; needShowHeedView
            // may later lay it out again with a different height.
            headerView.layout(0, 0, mDockingHeaderWidth, mDockingHeaderHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the header drawn after them covers the top rows.
        super.dispatchDraw(canvas);
        // 如果悬停VIEW处于显示状态
        if (mDockingHeaderVisible) {
            // Passing the list's drawing time keeps any animation on the header in step with the
            // rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
    /**
     * 判断是否需要显示头部View
     * @param firstVisibleGroup 第一个可见组item位置
     * @param firstVisibleChild 第一个可见子item位置（若相应组是伸展的）
     */
    public void needShowHeedView(int firstVisibleGroup, int firstVisibleChild) {
        // Three cases: no visible group hides the header, a collapsed group at the top with no
        // child visible hides it, and anything else shows the header for the top group.
        if (firstVisibleGroup == -1) {
            // 列表为空，不显示悬停项
            mDockingHeaderVisible = false;
        } else if (firstVisibleChild == -1 && !isGroupExpanded(firstVisibleGroup)) {
            // 如果group没有展开的话
            mDockingHeaderVisible = false;
        } else {// 正常情况逻辑
            // Remembers the group the header now mirrors.
            expandedPostion=firstVisibleGroup;
            // For a group with 5 children, firstVisibleChild 4 takes this branch, while 0 to 3, or
            // -1 for the group row itself, take the other. An expanded group with no children
            // whose row is at the top also lands here, since -1 equals 0 minus 1.
            if (firstVisibleChild == getExpandableListAdapter().getChildrenCount(firstVisibleGroup)-1) {
                //打开的是最后一孩子
                headerView.measure(View.MeasureSpec.makeMeasureSpec(mDockingHeaderWidth, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(mDockingHeaderHeight, View.MeasureSpec.AT_MOST));
                // At the last child the header keeps its full 40 dp height.
                headerView.layout(0, 0, mDockingHeaderWidth, mDockingHeaderHeight);
                setHeaderViewData(firstVisibleGroup);
                mDockingHeaderVisible = true;
            } else {
                //展开的不是最后一个孩子
                //根据组position，改变数据改变window view的显示数据
                setHeaderViewData(firstVisibleGroup);
                // The top row on screen: in this branch either the group row itself or one of its
                // non-last children.
                View firstVisibleView=getChildAt(0);
                // The row's full height is captured only once, so a partly scrolled row does not
                // shrink it.
                if(firstBottom==-1){
                    firstBottom=firstVisibleView.getHeight();
                }
                headerView.measure(View.MeasureSpec.makeMeasureSpec(mDockingHeaderWidth, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(mDockingHeaderHeight, View.MeasureSpec.AT_MOST));
                // Here the header's height is the recorded first-row height rather than 40 dp, so
                // it equals the height of the row it covers.
                headerView.layout(0, 0, mDockingHeaderWidth, firstBottom);
                mDockingHeaderVisible = true;
            }
        }
    }

    /**
     * 设置headerview的某个控件的数据
     * @param groupPosition 组位置
     */
    private void setHeaderViewData(int groupPosition) {
        // The cast assumes every group object the adapter returns is an EnterpriseAlarm.
        EnterpriseAlarm enterpriseAlarm= (EnterpriseAlarm) getExpandableListAdapter().getGroup(groupPosition);
        alarmCaptionTxt.setText(enterpriseAlarm.getAlarmCaption());
        // Count shown is the size of the group's alarm list, the same number the adapter reports
        // as its child count.
        alarmCountTxt.setText(enterpriseAlarm.getList().size()+"");
        // Same role and alarm-type icon table as EnterpriseAlarmInfoAdapter.getGroupView, so the
        // header looks like the group row it stands for; both must change together. An unlisted
        // type or role leaves whatever icon the header last showed.
        if(user.getRoleType()== 2){
            if(enterpriseAlarm.getAlarmType()== 7){
                iconImg.setImageResource(R.drawable.img_alarm_rat);
            }else if(enterpriseAlarm.getAlarmType()==8){
                iconImg.setImageResource(R.drawable.alarm_temp);
            }else if(enterpriseAlarm.getAlarmType()== 12910){
                iconImg.setImageResource(R.drawable.img_alarm_license);
            }else if(enterpriseAlarm.getAlarmType()== 45){
                iconImg.setImageResource(R.drawable.img_check);
            }else if(enterpriseAlarm.getAlarmType()== 6){
                iconImg.setImageResource(R.drawable.img_alarm_inspection);
            } else if (enterpriseAlarm.getAlarmType() == 12) {
                iconImg.setImageResource(R.drawable.img_person_face_exception);
            }else if(enterpriseAlarm.getAlarmType() == 11){
                iconImg.setImageResource(R.drawable.img_ingreidents_enter);
            }
        }else if(user.getRoleType()== 1){
            if(enterpriseAlarm.getAlarmType()== 12910){
                iconImg.setImageResource(R.drawable.img_alarm_license_out_of_date);
            }else if(enterpriseAlarm.getAlarmType() == 3){
                iconImg.setImageResource(R.drawable.img_alarm_offline);
            }else if(enterpriseAlarm.getAlarmType()== 45){
                iconImg.setImageResource(R.drawable.img_check);
            }else if(enterpriseAlarm.getAlarmType()== 7){
                iconImg.setImageResource(R.drawable.img_alarm_rat);
            }else if(enterpriseAlarm.getAlarmType()==8){
                iconImg.setImageResource(R.drawable.alarm_temp);
            }else if(enterpriseAlarm.getAlarmType() == 12){
                iconImg.setImageResource(R.drawable.img_person_face_exception);
            }else if(enterpriseAlarm.getAlarmType() == 11){
                iconImg.setImageResource(R.drawable.img_ingreidents_enter);
            }
        }
        // The header only mirrors expanded groups, so its arrow always points up.
        arrowImg.setImageResource(R.drawable.img_pull_up);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDockingHeaderVisible) {
            // The header is laid out at 0,0 of the list, so its drawing rect is in the same
            // coordinates as the list's touch points.
            final Rect headerVisibleRect = new Rect();
            headerView.getDrawingRect(headerVisibleRect);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (headerVisibleRect.contains((int)ev.getX(),
                            (int)ev.getY())) {
                        // Consuming the down inside the header keeps the list from starting a
                        // press or scroll on the row beneath it, so the matching up event arrives
                        // here.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Finds the group of the top row from its flat position, which is the group
                    // the header mirrors.
                    long flatPostion=getExpandableListPosition(getFirstVisiblePosition());
                    int groupPos = ExpandableListView.getPackedPositionGroup(flatPostion);

                    if (headerVisibleRect.contains((int)ev.getX(),
                            (int)ev.getY())) {
                        // After collapsing, the delegate is told and the header hidden; it stays
                        // hidden until needShowHeedView runs again.
                        this.collapseGroup(groupPos);
                        //关闭折叠
                        alarmExpandableListViewDelegate.onClickClose();
                        mDockingHeaderVisible = false;
                        return true;
                    }
                    break;
            }
        }
        // Touches outside the header, and all touches while it is hidden, get normal list
        // handling.
        return super.onTouchEvent(ev);
    }



    public void setAlarmExpandableListViewDelegate(AlarmExpandableListViewDelegate alarmExpandableListViewDelegate) {
        this.alarmExpandableListViewDelegate = alarmExpandableListViewDelegate;
    }

    /**
     * Callback for the header tap that collapses the top group.
     */
    public interface AlarmExpandableListViewDelegate {
        //关闭当前折叠项
        void onClickClose();
    }
}
