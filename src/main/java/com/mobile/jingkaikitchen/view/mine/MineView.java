/*
 * Custom view for the account screen. It inflates its layout, binds the rows, username label,
 * update badge, spinner and back button, and turns clicks into MineViewDelegate calls. The
 * delegate field comes from BaseView and is checked with instanceof before each call, so clicks do
 * nothing until a MineViewDelegate is set. Logout does not call straight through: it first opens a
 * confirmation dialog and forwards only from that dialog's listener. The controller pushes state
 * in through initData, setShowCircle and showNewImg.
 */
package com.mobile.jingkaikitchen.view.mine;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.vo.User;

public class MineView extends BaseView {
    private RelativeLayout rlAboutCompany;//关于公司
    private RelativeLayout rlChangePwd;//修改密码
    private RelativeLayout rlBindPhoneNum;//绑定手机号
    private LinearLayout llLogout;//退出登录
    private RelativeLayout aboutRL;
    private ImageView imgBack;
    private ImageView newImg;
    private TextView txtUserName;
    public MineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflates into this view itself, so the child views looked up in initViews are found
        // inside it.
        view = LayoutInflater.from(context).inflate(R.layout.activity_mine_view, this);
    }

    /**
     * Spinner shown while the logout request runs, driven by MineController's onStart and
     * onFinish.
     */
    private CircleProgressBarView mineViewCircle;
    @Override
    public void initData(Object... objects) {
        // Expects the User as the first argument. A null leaves the name label and the rows as
        // laid out.
        if (objects[0]!=null){
            User user= (User) objects[0];
            txtUserName.setText(user.getUserName());
            // Role type 1 hides the company info row, so such users cannot reach
            // RestaurantInfoController from this screen.
            if (user.getRoleType()==1){
                rlAboutCompany.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        rlAboutCompany=(RelativeLayout)view.findViewById(R.id.rl_mine_about_company);
        rlChangePwd=(RelativeLayout)view.findViewById(R.id.rl_mine_change_pwd);
        rlBindPhoneNum=(RelativeLayout)view.findViewById(R.id.rl_mine_bind_phonenum);
        llLogout=(LinearLayout)view.findViewById(R.id.ll_logout);
        aboutRL=(RelativeLayout) view.findViewById(R.id.rl_mine_about);
        newImg=(ImageView) view.findViewById(R.id.img_about_new);
        txtUserName=(TextView) view.findViewById(R.id.txt_mine_username);
        mineViewCircle = (CircleProgressBarView) view
                .findViewById(R.id.mine_view_circle);
        imgBack = (ImageView) view
                .findViewById(R.id.img_back);
    }

    public void setShowCircle(boolean show) {
        if (show) {
            mineViewCircle.setVisibility(View.VISIBLE);
        } else {
            mineViewCircle.setVisibility(View.GONE);
        }
    }

    /**
     * MineController calls this only when an update is needed; otherwise the badge keeps the
     * visibility the layout gives it.
     */
    public void showNewImg(boolean showNewImg) {
        if (showNewImg) {
            newImg.setVisibility(View.VISIBLE);
        } else {
            newImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        // Each clickable item uses this view as its listener, and the ids are matched in
        // onClickListener.
        rlAboutCompany.setOnClickListener(this);
        rlChangePwd.setOnClickListener(this);
        rlBindPhoneNum.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        aboutRL.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // instanceof is also false for a null delegate, so a tap before setDelegate is
                // ignored.
                if (delegate instanceof MineViewDelegate) {
                    ((MineViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.rl_mine_change_pwd:
                if (delegate instanceof MineViewDelegate) {
                    ((MineViewDelegate) delegate).onClickChangePwd();
                }
                break;

            case R.id.rl_mine_bind_phonenum:
                if (delegate instanceof MineViewDelegate) {
                    ((MineViewDelegate) delegate).onClickBindPhoneNum();
                }
                break;
            case R.id.rl_mine_about_company:
                if (delegate instanceof MineViewDelegate) {
                    ((MineViewDelegate) delegate).onClickCompanyInfo();
                }
                break;
            case R.id.rl_mine_about:
                if (delegate instanceof MineViewDelegate) {
                    ((MineViewDelegate) delegate).onClickAbout();
                }
                break;
            case R.id.ll_logout:
                // onClickLogout is reached only through this dialog's listener, not on the tap
                // itself. A new dialog is built on each tap of the logout row.
                CommomDialog commomDialog=new CommomDialog(context,R.style.dialog);
                commomDialog.show();
                commomDialog.setTitle(getResources().getString(R.string.sure_to_exit_login));
                commomDialog.setListener(new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (delegate instanceof MineViewDelegate) {
                            ((MineViewDelegate) delegate).onClickLogout();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
    /**
     * Implemented by MineController. Each method matches one clickable item, and logout arrives
     * only after confirmation.
     */
    public interface MineViewDelegate {
        void onClickChangePwd();
        void onClickBack();
        void onClickCompanyInfo();
        void onClickBindPhoneNum();
        void onClickLogout();
        void onClickAbout();
    }
}
