/*
 * Builds the rating screen's UI: a title bar, a horizontal strip of rating levels, a photo slot
 * with delete and retake buttons, and a publish button. Clicks are forwarded to the controller
 * through QuiantitativeLevelViewDelegate, which the controller must set before any click arrives.
 * The view also holds the level the user tapped and passes it along on publish.
 * SecurityRatingAdapter fills the strip once reloadDate supplies the levels. After each scroll,
 * the left and right arrows are shown or hidden from the adapter's item width. onScrollFinished
 * reads both the adapter and the list, so it relies on reloadDate having run first.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.quantitativelevel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.view.publicclient.HorizontalListView;
import com.mobile.jingkaikitchen.vo.SecurityLevel;

import java.util.List;

public class MfrmQuantitativeLevelView extends BaseView implements AdapterView.OnItemClickListener, HorizontalListView.HorizontalListViewDelegate {
    //标题头
    private LinearLayout titleLeftLl;
    private LinearLayout titleRightLl;
    private TextView title;
    private ImageView imgBack;

    private HorizontalListView horizontalListView;
    /**
     * Public so the controller can show and hide it around each request.
     */
    public CircleProgressBarView circleProgressBarView;

    private ImageView leftImg;
    private ImageView rightImg;

    private RelativeLayout rlLevelTitle;
    private TextView txtTitle;

    //添加图片
    private ImageView imgLevelTakePicture;
    private ImageView imgLevelTakePictureDelete;
    private ImageView imgLevelTakePictureRetake;
    //评估上传
    private LinearLayout llQuantitativeLevelInfoPublish;

    /**
     * The most recent level list from reloadDate. onScrollFinished uses its size to decide on
     * arrows and to compute the strip width.
     */
    private List<SecurityLevel> list;
    private String pictureUrl;
    private String selectLevel;
    /**
     * The level last tapped in the strip. It is null until the first tap, and publishing with null
     * makes the controller ask for a selection.
     */
    private SecurityLevel securityLevel;
    private SecurityRatingAdapter securityRatingAdapter;

    private Activity activity;

    /**
     * Implemented by the controller. Each method matches one clickable element handled in
     * onClickListener.
     */
    public interface QuiantitativeLevelViewDelegate {
        void onClickPicture();

        void onClickRePicture();

        void onClickClean();

        void onClickUpload(SecurityLevel securityLevel);

        void onClickBack();
    }

    public MfrmQuantitativeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_quantitative_level_view, this);
    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void initViews() {
        titleLeftLl = (LinearLayout) findViewById(R.id.ll_title_left);
        titleRightLl = (LinearLayout) findViewById(R.id.ll_title_right);
        title = (TextView) findViewById(R.id.txt_companytitle);
        // Only the left title area is shown; it acts as the back button.
        titleLeftLl.setVisibility(VISIBLE);
        titleRightLl.setVisibility(INVISIBLE);
        title.setText(R.string.retaurant_manager_company_info_quantitative_level);
        leftImg = (ImageView) findViewById(R.id.img_to_left);
        rightImg = (ImageView) findViewById(R.id.img_to_right);
        rlLevelTitle = (RelativeLayout) findViewById(R.id.rl_level_title);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        imgLevelTakePicture = (ImageView) findViewById(R.id.img_level_take_picture);
        imgLevelTakePictureDelete = (ImageView) findViewById(R.id.img_level_take_picture_delete);
        llQuantitativeLevelInfoPublish = (LinearLayout) findViewById(R.id.ll_quantitative_level_info_publish);
        horizontalListView = (HorizontalListView) findViewById(R.id.scroll_view_security);
        circleProgressBarView = (CircleProgressBarView) findViewById(R.id.quantitave_circle);
        imgLevelTakePictureRetake = (ImageView) findViewById(R.id.img_level_take_picture_retake);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void addListener() {
        titleLeftLl.setOnClickListener(this);
        imgLevelTakePicture.setOnClickListener(this);
        imgLevelTakePictureDelete.setOnClickListener(this);
        llQuantitativeLevelInfoPublish.setOnClickListener(this);
        imgLevelTakePictureRetake.setOnClickListener(this);
        horizontalListView.setOnItemClickListener(this);
        horizontalListView.setDelegate(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                ((QuiantitativeLevelViewDelegate)delegate).onClickBack();
                break;
            case R.id.img_level_take_picture://添加认证图片
                ((QuiantitativeLevelViewDelegate)delegate).onClickPicture();
                break;
            // Resets the photo slot to the upload placeholder and tells the controller to clear
            // its path. It then hides delete and retake, so the next tap on the slot opens the
            // picker again.
            case R.id.img_level_take_picture_delete:
                pictureUrl = null;
                imgLevelTakePicture.setImageResource(R.mipmap.img_upload_picture);
                ((QuiantitativeLevelViewDelegate)delegate).onClickClean();
                setCatchPictureClickable(true);
                break;
            case R.id.img_level_take_picture_retake:
                ((QuiantitativeLevelViewDelegate)delegate).onClickRePicture();
                break;
            case R.id.ll_quantitative_level_info_publish:
                ((QuiantitativeLevelViewDelegate)delegate).onClickUpload(securityLevel);
                break;
            default:
                break;
        }
    }

    /**
     * An empty path only hides the delete and retake buttons. Otherwise the image is loaded with
     * no disk cache and a timestamp signature. The controller always reuses the same file name, so
     * this makes a retaken photo appear instead of a cached older one.
     */
    public void setPictureImg(String path) {
        if (TextUtils.isEmpty(path)) {
            setCatchPictureClickable(true);
        } else {
            pictureUrl = path;
            Glide.with(context)
                    .load(pictureUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new StringSignature("" + System.currentTimeMillis()))
                    .error(R.mipmap.img_load_failed)
                    .into(imgLevelTakePicture);
            setCatchPictureClickable(false);
        }
    }

    /**
     * A null list is ignored. Resetting itemTotalLength makes the next scroll compute the strip
     * width again for the new items. The first call creates the adapter; later calls swap the
     * adapter's list and redraw.
     */
    public void reloadDate(List<SecurityLevel> list) {
        if (null != list) {
            this.list = list;
            itemTotalLength = 0;
            if (null == securityRatingAdapter) {
                securityRatingAdapter = new SecurityRatingAdapter(context, list);
                horizontalListView.setAdapter(securityRatingAdapter);
            } else {
                securityRatingAdapter.updataList(list);
                securityRatingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * true means no photo is shown, so delete and retake are hidden. false shows them both.
     */
    public void setCatchPictureClickable(boolean catchPictureClickable) {
        if (catchPictureClickable) {
            imgLevelTakePictureDelete.setVisibility(GONE);
            imgLevelTakePictureRetake.setVisibility(GONE);
        } else {
            imgLevelTakePictureDelete.setVisibility(VISIBLE);
            imgLevelTakePictureRetake.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the tapped level for publishing, then marks its position in the adapter. The redraw
     * is needed because changeSelected only records the index.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SecurityLevel securityLevel = (SecurityLevel) adapterView.getItemAtPosition(position);
        setSecurityLevel(securityLevel);
        securityRatingAdapter.changeSelected(position);
        securityRatingAdapter.notifyDataSetChanged();
    }

    /**
     * Total strip width in pixels, computed on the first scroll after items are drawn and then
     * kept. Each reloadDate call resets it so it is computed again.
     */
    private int itemTotalLength;

    public void setActivity(MfrmQuantitativeLevelController mfrmQuantitativeLevelController) {
        this.activity = mfrmQuantitativeLevelController;
    }

    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    @Override
    public void onScrollFinished(int currentX) {
        //左右滑动监听箭头显示状态
        if (itemTotalLength == 0) {
            // The adapter sets getItemLength only while drawing cells. If nothing has been drawn
            // yet it returns 0, the total stays 0 and is tried again on the next scroll.
            itemTotalLength = securityRatingAdapter.getItemLength() * list.size();
        }
        // With at most four items the adapter fits them all across the screen, so both arrows stay
        // hidden. Example with six 200px items in an 800px-wide list: the total is 1200. At
        // currentX 0 only the right arrow shows. At 400, 1200 equals 800+400, so only the left
        // arrow shows. Any other position shows both.
        if (list.size() > 4){
            if (currentX == 0) {
                leftImg.setVisibility(View.INVISIBLE);
                rightImg.setVisibility(View.VISIBLE);
            } else if (itemTotalLength == horizontalListView.getWidth() + currentX) {
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.INVISIBLE);
            } else {
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);
            }
        } else {
            leftImg.setVisibility(View.INVISIBLE);
            rightImg.setVisibility(View.INVISIBLE);
        }

    }
}
