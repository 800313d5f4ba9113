/*
 * Form view for adding, editing or deleting one person. initViewData sets the title by type, shows
 * the certificate section only for the health-certificate type, and fills the fields from an
 * existing person; with no person the form stays empty and delete is hidden. Clicks go to a
 * PersonInfoViewDelegate: back, taking a picture, publishing the form read by getInputPerson, and
 * deleting after a confirmation dialog, while the date field opens a TimeSelector inside this
 * view. The photo address lives in imgUrl, set from the loaded person or from setPictureImg, and
 * is both displayed and sent with the published person.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;
import com.mobile.jingkaikitchen.base.CommomDialog;
import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.CommonUtil;
import com.mobile.jingkaikitchen.util.TimeSelector;
import com.mobile.jingkaikitchen.vo.Person;

/**
 * 人员信息View (添加/修改/删除)
 * type 3 健康证人员: 姓名、年龄、性别、身份证号、健康证编号、电话、有效期、照片
 * type 1/2 食品安全负责人/餐饮服务提供者代表: 姓名、电话
 */
public class PersonInfoView extends BaseView {

    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtDelete;
    private EditText etName;
    private EditText etAge;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private EditText etCardNum;
    private EditText etSerialNumber;
    private EditText etTel;
    private TextView txtEffectiveDate;
    private ImageView imgPicture;
    private Button btnPublish;
    private LinearLayout llCertificate;
    private CircleProgressBarView circleProgressBarView;

    /**
     * Built in initViews with no handler, since it writes the chosen date straight into
     * txtEffectiveDate.
     */
    private TimeSelector timeSelector;
    //照片地址(本地路径或网络地址)
    private String imgUrl;

    public PersonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Inflating with this as root attaches the layout directly to this view.
        view = LayoutInflater.from(context).inflate(R.layout.activity_person_info_view, this);
    }

    @Override
    protected void initViews() {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        txtTitle = (TextView) view.findViewById(R.id.txt_person_info_title);
        txtDelete = (TextView) view.findViewById(R.id.txt_person_info_delete);
        etName = (EditText) view.findViewById(R.id.et_person_info_name);
        etAge = (EditText) view.findViewById(R.id.et_person_info_age);
        rbMale = (RadioButton) view.findViewById(R.id.rb_person_info_male);
        rbFemale = (RadioButton) view.findViewById(R.id.rb_person_info_female);
        etCardNum = (EditText) view.findViewById(R.id.et_person_info_card_num);
        etSerialNumber = (EditText) view.findViewById(R.id.et_person_info_serial_number);
        etTel = (EditText) view.findViewById(R.id.et_person_info_tel);
        txtEffectiveDate = (TextView) view.findViewById(R.id.txt_person_info_effective_date);
        imgPicture = (ImageView) view.findViewById(R.id.img_person_info_picture);
        btnPublish = (Button) view.findViewById(R.id.btn_person_info_publish);
        llCertificate = (LinearLayout) view.findViewById(R.id.ll_person_info_certificate);
        circleProgressBarView = (CircleProgressBarView) view.findViewById(R.id.circleProgressBarView);
        //有效期不能早于今天
        String today = CommonUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // The lower bound is fixed when the views are created, not each time the dialog opens.
        timeSelector = new TimeSelector(context, null, today, "2100-12-31");
    }

    @Override
    protected void addListener() {
        imgBack.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtEffectiveDate.setOnClickListener(this);
        imgPicture.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
    }

    /**
     * Data arrives through initViewData instead.
     */
    @Override
    public void initData(Object... objects) {
    }

    /**
     * 初始化界面数据
     *
     * @param person 人员信息, 为空时为添加
     * @param type   人员类型
     * @param from   从哪进入
     */
    public void initViewData(Person person, int type, int from) {
        // Any type other than the two named constants gets the health-certificate title.
        if (type == AppMacro.PERSON_MANAGER_FOOD_SAFETY) {
            txtTitle.setText("食品安全负责人");
        } else if (type == AppMacro.PERSON_MANAGER_RESTAURANT_HEAD) {
            txtTitle.setText("餐饮服务提供者代表");
        } else {
            txtTitle.setText(R.string.lisence_health);
        }
        //只有健康证人员需要证件信息
        llCertificate.setVisibility(type == AppMacro.PERSON_MANAGER_EMDICAL_CERTIFICATE ? View.VISIBLE : View.GONE);
        // In add mode the fields keep their layout defaults and delete is hidden; title and
        // certificate visibility were already set above.
        if (person == null) {
            txtDelete.setVisibility(View.GONE);
            return;
        }
        // Name and phone are the only fields every type fills.
        etName.setText(person.getStrName());
        etTel.setText(person.getStrTelNum());
        // Only type 3 goes on to the certificate fields; every other type stops after name and
        // phone.
        if (type != 3) {
            return;
        }
        // An age of 0 or less shows an empty box instead of a number.
        etAge.setText(person.getAge() > 0 ? String.valueOf(person.getAge()) : "");
        // Each button is set from its own comparison, so a sex value matching neither constant
        // leaves both unchecked.
        rbMale.setChecked(person.getSex() == AppMacro.MALE);
        rbFemale.setChecked(person.getSex() == AppMacro.FEMALE);
        etCardNum.setText(person.getCardNum());
        etSerialNumber.setText(person.getSerialNumber());
        String date = person.getStrCertificateEffectiveDate();
        //只显示日期部分
        if (date != null && date.length() > 10) {
            // A longer value keeps its first 10 characters, the length of a yyyy-MM-dd date, which
            // is also the format TimeSelector writes back.
            date = date.substring(0, 10);
        }
        txtEffectiveDate.setText(date);
        // The stored address may be remote; setPictureImg replaces it when a new photo is taken.
        imgUrl = person.getImgUrl();
        showPicture();
    }

    /**
     * 显示或隐藏加载框
     */
    public void setShowCircle(boolean isShow) {
        if (isShow) {
            circleProgressBarView.showProgressBar();
        } else {
            circleProgressBarView.hideProgressBar();
        }
    }

    /**
     * 设置拍照或选择的照片
     *
     * @param localPath 本地路径
     */
    public void setPictureImg(String localPath) {
        // Overwrites any earlier address, so publishing then sends the local file path.
        imgUrl = localPath;
        showPicture();
    }

    private void showPicture() {
        // With no address the image view keeps whatever it already shows.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        //同名文件会被覆盖, 每次换签名重新加载
        Glide.with(context).load(imgUrl).placeholder(R.mipmap.img_picture).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new StringSignature(System.currentTimeMillis() + "")).error(R.mipmap.img_load_error).into(imgPicture);
    }

    /**
     * 取界面上填写的人员信息
     */
    private Person getInputPerson() {
        Person person = new Person();
        // Every text field is trimmed before it is stored.
        person.setStrName(etName.getText().toString().trim());
        person.setStrTelNum(etTel.getText().toString().trim());
        String age = etAge.getText().toString().trim();
        // An empty age becomes 0, the value initViewData shows as an empty box.
        person.setAge(TextUtils.isEmpty(age) ? 0 : Integer.parseInt(age));
        // Male is used whenever the female button is unchecked, including when neither button is
        // checked.
        person.setSex(rbFemale.isChecked() ? AppMacro.FEMALE : AppMacro.MALE);
        // Certificate fields are read for every type, even while their section is hidden.
        person.setCardNum(etCardNum.getText().toString().trim());
        person.setSerialNumber(etSerialNumber.getText().toString().trim());
        // The date is whatever text the field shows, normally yyyy-MM-dd from TimeSelector or from
        // the loaded value.
        person.setStrCertificateEffectiveDate(txtEffectiveDate.getText().toString().trim());
        person.setImgUrl(imgUrl);
        return person;
    }

    @Override
    protected void onClickListener(View v) {
        // Without a suitable delegate every click is ignored, the date field included.
        if (!(delegate instanceof PersonInfoViewDelegate)) {
            return;
        }
        final PersonInfoViewDelegate personInfoViewDelegate = (PersonInfoViewDelegate) delegate;
        switch (v.getId()) {
            case R.id.img_back:
                personInfoViewDelegate.onClickBack();
                break;
            case R.id.img_person_info_picture:
                personInfoViewDelegate.onClickTakePicture();
                break;
            case R.id.txt_person_info_effective_date:
                // Handled here: the selector writes the picked date straight into the field.
                timeSelector.show(txtEffectiveDate);
                break;
            case R.id.btn_person_info_publish:
                personInfoViewDelegate.onClickPublish(getInputPerson());
                break;
            case R.id.txt_person_info_delete:
                // A new confirmation dialog is built on every tap.
                CommomDialog dialog = new CommomDialog(context, R.style.dialog);
                dialog.show();
                dialog.setTitle(context.getResources().getString(R.string.delete_or_not));
                dialog.setListener(new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Only the confirm action reaches the delegate; the view does not close
                        // the dialog here itself.
                        personInfoViewDelegate.onClickDeleteInfo();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the actions this view cannot complete itself; publishing passes a new Person
     * built from the form.
     */
    public interface PersonInfoViewDelegate {
        void onClickBack();

        void onClickTakePicture();

        void onClickPublish(Person person);

        /**
         * No argument is passed, so the receiver has to know already which person is being edited.
         */
        void onClickDeleteInfo();
    }
}
