/*
 * Builds the screen for adding an inspection record: a company row, a violation-type row, a
 * description box capped at 500 characters, one picture slot and one video slot with close and
 * re-capture icons, a video preview and an upload button. Each tap is dispatched by view id in
 * onClickListener to the matching InspectionAddViewDelegate callback, and only when the inherited
 * delegate implements that interface. The host sends results back through setCompanyCaptionTxt,
 * setImgBitmap, setCloseImgShow, setViolationTypeDescription and the preview methods. Choice and
 * type code 1 means the picture slot and 2 the video slot. The field list holds the violation
 * types last set and is passed out on type selection and upload, while isShowVideo tracks whether
 * the preview is open.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.view.alarm.inspectionrecord.VideoPlayView;
import com.mobile.jingkaikitchen.vo.ViolationType;

import java.util.List;

public class InspectionAddView extends BaseView implements VideoPlayView.VideoPlayViewDelegate {

    /**
     * Callbacks the host implements; the view only forwards taps and the current form values,
     * leaving selection, capture and upload to the host.
     */
    public interface InspectionAddViewDelegate{
        void onClickBack();

        void onClickSelectCompany();

        void onClickSelectIllegalType(List<ViolationType> list);

        void onClickChoosePic();

        void onClickReChoosePic();

        void onClickRecord();

        void onClickPlay();

        /**
         * type is 1 for the picture slot and 2 for the video slot, the same codes that
         * setImgBitmap and setCloseImgShow take as choice.
         */
        void onClickClearBitmap(int type);

        /**
         * Receives the trimmed description and the violation types last passed to
         * setViolationTypeDescription, which is null if none were set yet.
         */
        void onClickUpload(String problemDetail,List<ViolationType> list);
    }

    private CircleProgressBarView circleProgressBarView;

    private LinearLayout backLl;

    private VideoPlayView videoPreview;

    private ImageView picAddImg;

    private ImageView picCloseImg;

    private ImageView picRecatchImg;

    private ImageView videoAddImg;

    private ImageView videoPlayImg;

    private ImageView videoCloseImg;

    private ImageView videoRecatchImg;

    private RelativeLayout companyCaptionRl;

    private RelativeLayout illegalTypeRl;

    private TextView companyCaptionTxt;

    private TextView illegalTypeTxt;

    private EditText problemDetailEdit;

    private Button uploadBtn;

    /**
     * True while the video preview is visible; set by showVideoPreview and cleared by
     * hideVideoPreview, so onClickVideoBack closes only an open preview.
     */
    private boolean isShowVideo;

    /**
     * Violation types last accepted by setViolationTypeDescription; null until then, and handed to
     * the delegate on type selection and on upload.
     */
    private List<ViolationType>  list;

    public InspectionAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout to this view, so the findViewById calls
        // in initViews resolve against it.
        view = LayoutInflater.from(context).inflate(R.layout.activity_add_inspection_view, this);
    }

    @Override
    public void initData(Object... data) {
    }

    /**
     * companyCaptionTxt is bound in initViews, so calling this earlier throws a null pointer
     * exception.
     */
    public void setCompanyCaptionTxt(String caption){
        companyCaptionTxt.setText(caption);
    }

    @Override
    protected void initViews() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        companyCaptionRl = (RelativeLayout) findViewById(R.id.rl_company);
        illegalTypeRl = (RelativeLayout) findViewById(R.id.rl_illegal_type);
        companyCaptionTxt = (TextView) findViewById(R.id.txt_company_caption);
        illegalTypeTxt = (TextView) findViewById(R.id.txt_illegal_type);
        problemDetailEdit = (EditText) findViewById(R.id.edit_description);
        picAddImg = (ImageView) findViewById(R.id.img_pic_add);
        picCloseImg = (ImageView) findViewById(R.id.img_pic_close);
        picRecatchImg = (ImageView) findViewById(R.id.img_pic_recatch);
        videoAddImg = (ImageView) findViewById(R.id.img_video_add);
        videoPlayImg = (ImageView) findViewById(R.id.img_video_play);
        videoCloseImg = (ImageView) findViewById(R.id.img_video_close);
        videoRecatchImg = (ImageView) findViewById(R.id.img_video_recatch);
        videoPreview = (VideoPlayView) view.findViewById(R.id.video_upload_preview);
        uploadBtn = (Button) view.findViewById(R.id.btn_upload);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.inspection_add_circle);

        // Caps the description at 500 characters: an edit that pushes the text past 500 is cut
        // back to the first 500 and the cursor is put back where it was.
        problemDetailEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                Editable editable = problemDetailEdit.getText();
                int len = editable.length();
                if (len > 500) {
                    T.showShort(context,getResources().getString(R.string.complaints_out_of_range));
                    closeSoftKeyBoard();
                    // The cursor end is read before setText, because replacing the text resets the
                    // selection.
                    int selEndIndex = android.text.Selection.getSelectionEnd(editable);
                    // Drops everything past index 500, e.g. 30 characters pasted at the end of a
                    // 490-character text keep only their first 10.
                    String newStr = editable.toString().substring(0, 500);
                    // setText fires this watcher again, but the length is now 500, so the check
                    // fails and the re-entry stops there.
                    problemDetailEdit.setText(newStr);
                    // Read again after setText so the selection is set on the field's current text
                    // rather than on the text it replaced.
                    editable = problemDetailEdit.getText();

                    int newLen = editable.length();
                    // Clamps the saved cursor, e.g. a cursor at 520 moves to 500; a position
                    // inside the kept text stays where it was.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyBoard(){
        InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(problemDetailEdit.getWindowToken(),0);
    }

    //显示或隐藏等待圈
    public void isShowCircle(boolean falg){
        // GONE rather than INVISIBLE, so the hidden progress circle takes no layout space.
        if(falg){
            circleProgressBarView.setVisibility(VISIBLE);
        }else{
            circleProgressBarView.setVisibility(GONE);
        }
    }

    //隐藏视频预览
    public void hideVideoPreview(){
        isShowVideo = false;
        videoPreview.setVisibility(GONE);
    }

    //显示视频预览
    public void showVideoPreview(String videoPath){
        // The flag is set first so isShowVideo and onClickVideoBack report the preview as open as
        // soon as it is shown.
        isShowVideo = true;
        videoPreview.setVisibility(VISIBLE);
        videoPreview.setVideoResourcePath(videoPath);
    }

    //设置关闭图标显示状态
    public void setCloseImgShow(boolean falg,int choice){
        // Choice 1 is the picture slot and 2 the video slot; other values do nothing. Hiding also
        // resets the add icon to its placeholder image, and for video hides the play icon and
        // re-enables the add icon that setImgBitmap disabled.
        switch (choice) {
            case 1:
                if(falg){
                    picCloseImg.setVisibility(VISIBLE);
                    picRecatchImg.setVisibility(VISIBLE);
                }else{
                    picCloseImg.setVisibility(GONE);
                    picRecatchImg.setVisibility(GONE);
                    picAddImg.setImageResource(R.mipmap.img_report_add_img);
                }
                break;
            case 2:
                if(falg){
                    videoCloseImg.setVisibility(VISIBLE);
                    videoRecatchImg.setVisibility(VISIBLE);
                }else{
                    videoPlayImg.setVisibility(GONE);
                    videoRecatchImg.setVisibility(GONE);
                    videoCloseImg.setVisibility(GONE);
                    videoAddImg.setEnabled(true);
                    videoAddImg.setImageResource(R.mipmap.img_report_add_video);
                }
                break;
            default:
                break;
        }
    }

    public boolean isShowVideo(){
        return isShowVideo;
    }

    /**
     * A null bitmap is ignored, so the slot keeps its current image. For video the thumbnail
     * replaces the add icon, which is disabled so its taps stop and the play, close and re-capture
     * icons take over; setCloseImgShow(false, 2) reverses this.
     */
    public void setImgBitmap(Bitmap bitmap,int choice){
        if(bitmap!=null){
            switch (choice) {
                case 1:
                    picAddImg.setImageBitmap(bitmap);
                    picCloseImg.setVisibility(VISIBLE);
                    break;
                case 2:
                    videoAddImg.setImageBitmap(bitmap);
                    videoPlayImg.setVisibility(VISIBLE);
                    videoAddImg.setEnabled(false);
                    videoCloseImg.setVisibility(VISIBLE);
                    videoRecatchImg.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void addListener() {
        // Registers this view on each control so onClickListener can dispatch by id; the fields
        // are null until initViews has run, so that must come first.
        backLl.setOnClickListener(this);
        companyCaptionRl.setOnClickListener(this);
        illegalTypeRl.setOnClickListener(this);
        picAddImg.setOnClickListener(this);
        picCloseImg.setOnClickListener(this);
        picRecatchImg.setOnClickListener(this);
        videoAddImg.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        videoCloseImg.setOnClickListener(this);
        videoRecatchImg.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        // Makes the preview report back through onPreparedPlay, onException and onClickVideoBack.
        videoPreview.setDelegate(this);
    }

    @Override
    protected void onClickListener(View v) {
        // Each case forwards only if the delegate implements InspectionAddViewDelegate; with no
        // delegate or any other kind, the tap is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickBack();
                }
                break;
            case R.id.rl_company:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickSelectCompany();
                }
                break;
            case R.id.rl_illegal_type:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickSelectIllegalType(list);
                }
                break;
            case R.id.img_pic_add:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickChoosePic();
                }
                break;
            case R.id.img_pic_close:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickClearBitmap(1);
                }
                break;
            case R.id.img_pic_recatch:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickReChoosePic();
                }
                break;
            // Adding and re-capturing a video both start a new recording.
            case R.id.img_video_add:
            case R.id.img_video_recatch:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickRecord();
                }
                break;
            case R.id.img_video_play:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickPlay();
                }
                break;
            case R.id.img_video_close:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickClearBitmap(2);
                }
                break;
            case R.id.btn_upload:
                if(delegate instanceof InspectionAddViewDelegate){
                    ((InspectionAddViewDelegate) delegate).onClickUpload(problemDetailEdit.getText().toString().trim(),list);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 设置违规类型的描述
     * @param list 违规类型项的list
     */

    public void setViolationTypeDescription(List<ViolationType> list) {
        // A null list is logged and ignored, leaving the stored list and the label unchanged.
        if (list == null || list.size() < 0) {
            L.e("list == null || list.size() < 0");
            return;
        }
        this.list = list;
        String typeDescription = getViolationTypeDescription(list);
        // illegalTypeTxt is null before initViews; the list is still stored in that case, only the
        // label is skipped.
        if (illegalTypeTxt != null) {
            // An empty list yields an empty description, so the label falls back to the input
            // prompt string.
            if (typeDescription != null && !"".equals(typeDescription)) {
                illegalTypeTxt.setText(typeDescription);
            } else {
                illegalTypeTxt.setText(R.string.inspection_record_input_type);
            }
        }
    }

    /**
     * Joins the descriptions with a full-width comma and no separator after the last, e.g. A, B
     * and C give A，B，C; an empty list gives the empty string.
     */
    public String getViolationTypeDescription(List<ViolationType> list){
        String typeDescription = "";
        for (int i=0;i<list.size();i++){
            if(i==list.size()-1){
                typeDescription+=list.get(i).getDescription();
            }else{
                typeDescription+=list.get(i).getDescription()+"，";
            }
        }
        return typeDescription;
    }

    /**
     * Preparation and error events from the preview need no handling on this screen.
     */
    @Override
    public void onPreparedPlay() {

    }

    @Override
    public void onException() {

    }

    @Override
    public void onClickVideoBack() {
        // Back from the preview closes it only if it is showing.
        if(isShowVideo){
            hideVideoPreview();
        }
    }
}
