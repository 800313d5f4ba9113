/*
 * Custom view for the about screen. It holds the back button, the check-update row, the
 * installed-version label, the new-version badge and a spinner, and forwards clicks to an
 * AboutDelegate. It is also the listener of the update dialog it opens, passing confirm to
 * onClickUpdate and cancel to onClickCancel. The badge's visibility doubles as state, since
 * AboutController reads it through getNewStatus before starting a download.
 */
package com.mobile.jingkaikitchen.view.mine.about;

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

public class AboutView extends BaseView implements CommomDialog.OnClickUpdateVersionDialogListener {
    private LinearLayout backLL;
    private TextView title;
    private ImageView newImg;
    private RelativeLayout updateRL;
    private TextView currentVersionText;
    private CircleProgressBarView circleProgressBarView;
    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.activitiy_about_view, this);
    }

    @Override
    public void initData(Object... objects) {

    }
    @Override
    protected void initViews() {
        backLL = (LinearLayout) findViewById(R.id.ll_title_left);
        // Forced visible so the title bar's back button shows on this screen.
        backLL.setVisibility(View.VISIBLE);
        title=(TextView)findViewById(R.id.txt_companytitle);
        title.setText(R.string.set_about);
        newImg=(ImageView)view.findViewById(R.id.img_mine_about_update_new);
        updateRL=(RelativeLayout) findViewById(R.id.rl_about_update);
        currentVersionText=(TextView) findViewById(R.id.text_currentVersion);
        circleProgressBarView= (CircleProgressBarView) view.findViewById(R.id.restaurant_info_type_circle);
    }

    public void setShowCircle(boolean show) {
        if (show) {
            circleProgressBarView.setVisibility(View.VISIBLE);
        } else {
            circleProgressBarView.setVisibility(View.GONE);
        }
    }
    public void setShowNew(boolean showNewImg) {
        if (showNewImg) {
            newImg.setVisibility(View.VISIBLE);
        } else {
            newImg.setVisibility(View.GONE);
        }
    }
    /**
     * True only when the badge is VISIBLE; both INVISIBLE and GONE count as no known update.
     */
    public boolean getNewStatus() {
        int status = newImg.getVisibility();
        return status == VISIBLE ? true : false;
    }
    public void setCurrentVersion(String version) {
        // Guards against the label being absent, in which case the version text is silently
        // dropped.
        if (currentVersionText != null) {
            currentVersionText.setText(version);
        }
    }

    public void showUpdateDialog(String currentVersionCode,String newVersionCode,String versionDetail) {
        // This view is passed as the dialog's listener, so its buttons come back through
        // onClickSure and onClickCancel below.
        final CommomDialog updateDialog = new CommomDialog(context, R.style.dialog,true,this);
        updateDialog.show();
        String currentVersion=getResources().getString(R.string.app_name);
        // The app name and version code are joined with no separator, unlike the label text, which
        // the controller builds with a space.
        currentVersion=currentVersion+currentVersionCode;
        String newVersion=getResources().getString(R.string.update_new_version);
        newVersion=newVersion+newVersionCode;
        updateDialog.setCurrentVersion(currentVersion);
        updateDialog.setNewVersion(newVersion);
        updateDialog.setNewVersionDetail(versionDetail);
        updateDialog.setSelectImgShow(false);
    }

    @Override
    protected void addListener() {
        backLL.setOnClickListener(this);
        updateRL.setOnClickListener(this);
    }
    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.rl_about_update:
                // instanceof is false for a null delegate as well, so taps before setDelegate are
                // ignored.
                if (delegate instanceof AboutDelegate) {
                    ((AboutDelegate) delegate).onClickCheckUpdate();
                }
                break;
            case R.id.ll_title_left://回退
                if (delegate instanceof AboutDelegate) {
                    ((AboutDelegate) delegate).onClickBack();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onClickCancel(Dialog dialog,boolean isSelect) {
        // The dialog's isSelect flag is passed through unchanged.
        if (delegate instanceof AboutDelegate) {
            ((AboutDelegate) delegate).onClickCancel(isSelect);
        }
    }
    @Override
    public void onClickSure(Dialog dialog) {
        // Confirming goes to the delegate's onClickUpdate, which still checks the badge before
        // downloading.
        if (delegate instanceof AboutDelegate) {
            ((AboutDelegate) delegate).onClickUpdate();
        }
    }
    /**
     * Implemented by AboutController. onClickUpdate and onClickCancel come from the update dialog;
     * the other two come from the screen's own views.
     */
    public interface AboutDelegate {
        void onClickCheckUpdate();
        void onClickBack();
        void onClickUpdate();
        void onClickCancel(boolean isSelect);
    }
}
