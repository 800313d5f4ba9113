/*
 * Shared dialog that picks one of three layouts in onCreate: an input form when showEditView is
 * set, a version-update prompt when showUpdate is set, and a plain title-and-buttons dialog
 * otherwise. The constructors choose the mode and the callback. View fields are looked up in
 * onCreate, and only for the chosen layout, so setters that touch views directly (setTitle,
 * setInputTitle, setTitleInfo, setNegativeButtonShow) need the dialog to be created first, while
 * button texts must be set before it. A single onClick routes each view id to the listener for the
 * current mode, and afterTextChanged shows or hides the input's clear icon.
 */
package com.mobile.jingkaikitchen.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.DensityUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.MaxLimitTextWatcher;
import com.mobile.jingkaikitchen.util.TDEditText;
import com.mobile.jingkaikitchen.util.TextUtil;

/**
 * 公共Dialog
 */
public class CommomDialog extends Dialog implements View.OnClickListener, TextWatcher {
    /**
     * Used only by the plain layout's confirm button, and called after the dialog is dismissed.
     */
    private OnCloseListener listener;//确定按钮事件回调
    private String positiveName;//确定按钮文字
    private String negativeName;//取消按钮文字

    private String title;//Dialog标题

    private String titleInfo;//提示信息

    /**
     * Applied only when editText already exists; initViewEdit does not read it, so a hint set
     * before creation is kept but not shown.
     */
    private String inputHintText;

    /**
     * Flipped by the ignore row or its image in the update layout and handed to onClickCancel; it
     * starts as false each time a dialog object is made.
     */
    private boolean isSelectIgnore = false;

    private TextView contentTxt;//提示内容
    private TextView titleTxt;//标题
    /**
     * Title view of the input layout, separate from titleTxt of the plain layout.
     */
    private TextView titleText;
    private TextView titleInfoTxt;
    private TextView submitTxt;//确定按钮
    private TextView cancelTxt;//取消按钮

    private ImageView selectImg;
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView newVersionDetailText;
    private LinearLayout cancelUpdateLL;
    private LinearLayout sureUpdateLL;
    private LinearLayout selectIgnoreLL;

    private ScrollView scrollView;

    private LinearLayout cancleLL;
    private LinearLayout sureLL;
    private ImageView deleteImg;

    private View lineView;
    private String content;//消息提示文本
    private EditText updateEdit;

    /**
     * Non-null only in the input mode after onCreate; the input helpers check for null and do
     * nothing otherwise.
     */
    private TDEditText editText;
    /**
     * If both flags are true, the input layout wins because onCreate checks showEditView first.
     */
    private boolean showEditView;
    private boolean showUpdate;

    /**
     * 输入框确定按钮的监听事件
     */
    private OnClickEditDialogListener onClickEditDialogListener;

    private OnClickUpdateVersionDialogListener onClickUpdateVersionDialogListener;

    /**
     * Callbacks for the update layout: cancel also receives the ignore toggle, and sure receives
     * only the dialog.
     */
    public interface OnClickUpdateVersionDialogListener {
        void onClickCancel(Dialog dialog, boolean isSelectIgnore);

        void onClickSure(Dialog dialog);
    }

    /**
     * 输入框确定按钮监听事件
     */
    public interface OnClickEditDialogListener {
        void onClick(Dialog dialog, String text);
    }

    /**
     * 点击确定按钮事件
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog);
    }

    /**
     * Kept for the input method service and dp conversions.
     */
    private Context mContext;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    /**
     * Plain-mode constructor: the title is shown by initView and the listener runs when confirm is
     * tapped.
     */
    public CommomDialog(Context context, int themeResId, String title, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Input-mode constructor when showEditView is true; the listener receives the trimmed text on
     * confirm.
     */
    public CommomDialog(Context context, int themeResId, boolean showEditView, OnClickEditDialogListener onClickEditDialogListener) {
        super(context, themeResId);
        this.onClickEditDialogListener = onClickEditDialogListener;
        this.mContext = context;
        this.showEditView = showEditView;
    }

    /**
     * Update-mode constructor, used only when showUpdate is true and the input mode is not
     * selected.
     */
    public CommomDialog(Context context, int themeResId, boolean showUpdate, OnClickUpdateVersionDialogListener onClickUpdateVersionDialogListener) {
        super(context, themeResId);
        this.onClickUpdateVersionDialogListener = onClickUpdateVersionDialogListener;
        this.mContext = context;
        this.showUpdate = showUpdate;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    /**
     * Writes straight to titleTxt, which exists only after the plain layout is created; before
     * that the call fails.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        titleTxt.setText(title);
        return this;
    }

    /**
     * Same rule as setTitle, but for the input layout's title view.
     */
    public CommomDialog setInputTitle(String title) {
        this.title = title;
        titleText.setText(title);
        return this;
    }

    /**
     * Needs titleInfoTxt from the plain layout.
     */
    public CommomDialog setTitleInfo(String titleInfo) {
        this.titleInfo = titleInfo;
        titleInfoTxt.setText(titleInfo);
        return this;
    }

    /**
     * Same as setTitle without returning the dialog for chaining.
     */
    public void updateTitle(String title) {
        this.title = title;
        titleTxt.setText(title);
    }

    public void setInputHintText(String text) {
        inputHintText = text;
        if (editText != null) {
            editText.setHint(inputHintText);
        }
    }

    /**
     * Empty or null text is only logged; otherwise the field is filled and the clear icon shown,
     * which needs the input layout to be created.
     */
    public void setInputText(String text) {
        if (TextUtil.isEmpty(text)) {
            L.e("TextUtil.isEmpty(text)");
        } else {
            if (editText != null) {
                editText.setText(text);
                deleteImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call adds another MaxLimitTextWatcher, so calling it twice stacks two limits on the
     * same field.
     */
    public void setEditTextMaxLength(int maxLength) {
        if (editText != null) {
            editText.addTextChangedListener(new MaxLimitTextWatcher(editText, maxLength));
        }
    }

    /**
     * Registers this dialog as a text watcher so afterTextChanged can toggle deleteImg; passing
     * false removes nothing added by an earlier call.
     */
    public void showDeleteButton(boolean isNeed) {
        if (isNeed && editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    public void setEmojiUnable(int maxLength) {
        if (editText != null) {
            editText.setEmojiEnable(false, maxLength);
        }
    }

    public void setEmojiUnable() {
        if (editText != null) {
            editText.setEmojiEnable(false);
        }
    }

    /**
     * 设置取消按钮是否显示
     *
     * @param flag
     */
    public CommomDialog setNegativeButtonShow(boolean flag) {
        // With cancel hidden, confirm takes the bottom-rounded background and the divider goes
        // away; with cancel shown, confirm takes the right-side background again.
        if (flag) {
            cancelTxt.setVisibility(View.VISIBLE);
            submitTxt.setBackground(getContext().getResources().getDrawable(R.drawable.bg_common_dialog_right));
            lineView.setVisibility(View.VISIBLE);
        } else {
            cancelTxt.setVisibility(View.GONE);
            submitTxt.setBackground(getContext().getResources().getDrawable(R.drawable.bg_common_dialog_bottom));

            lineView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Replaces any listener given to the constructor; it is read only when confirm is tapped, so
     * it may be set at any time.
     */
    public CommomDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Read once in initView, so a name set after the dialog is created is not shown.
     */
    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exactly one init method runs, so view fields from the other layouts stay null for this
        // dialog's lifetime.
        if (showEditView) {
            setContentView(R.layout.dialog_input);
            initViewEdit();
        } else if (showUpdate) {
            setContentView(R.layout.dialog_update_version);
            initUpdateVersionView();
        } else {
            setContentView(R.layout.dialog_common);
            initView();
        }
        // Tapping outside never closes the dialog, in any of the three modes.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.dialog_ok);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        lineView = (View)findViewById(R.id.bottom_min_line);
        titleInfoTxt = (TextView) findViewById(R.id.title_info);
        // For the locale country IR, the confirm button gets the left-side background and cancel
        // the right-side one.
        if (getContext().getResources().getConfiguration().locale.getCountry().equals("IR")) {
            submitTxt.setBackground(getContext().getResources().getDrawable(R.drawable.bg_common_dialog_lift));
            cancelTxt.setBackground(getContext().getResources().getDrawable(R.drawable.bg_common_dialog_right));
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
        // Empty or null names keep the texts defined in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
    }

    private void initViewEdit() {
        titleText = (TextView) findViewById(R.id.text_title);
        editText = (TDEditText) findViewById(R.id.edit_input);
        cancleLL = (LinearLayout) findViewById(R.id.ll_cancel);
        sureLL = (LinearLayout) findViewById(R.id.ll_sure);
        deleteImg = (ImageView) findViewById(R.id.img_input_delete);
        cancleLL.setOnClickListener(this);
        sureLL.setOnClickListener(this);
        deleteImg.setOnClickListener(this);

        // A title from the constructor or an earlier setter is applied here, since titleText did
        // not exist before.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Only finds views and wires clicks; the version texts come from setters called after
     * creation.
     */
    private void initUpdateVersionView() {
        selectImg = (ImageView) findViewById(R.id.img_select);
        currentVersionText = (TextView) findViewById(R.id.text_current_version);
        newVersionText = (TextView) findViewById(R.id.text_new_version);
        newVersionDetailText = (TextView) findViewById(R.id.text_version_detail);
        cancelUpdateLL = (LinearLayout) findViewById(R.id.ll_update_cancel);
        sureUpdateLL = (LinearLayout) findViewById(R.id.ll_update_sure);
        selectIgnoreLL = (LinearLayout) findViewById(R.id.ll_update_select_ignore);
        scrollView = (ScrollView) findViewById(R.id.scrollView_new_version);

        selectImg.setOnClickListener(this);
        cancelUpdateLL.setOnClickListener(this);
        sureUpdateLL.setOnClickListener(this);
        selectIgnoreLL.setOnClickListener(this);
    }

    /**
     * Does nothing unless the update layout has been created.
     */
    public void setCurrentVersion(@NonNull String currentVersion) {
        if (currentVersionText != null) {
            currentVersionText.setText(currentVersion);
        }
    }

    public void setNewVersion(@NonNull String newVersion) {
        if (newVersionText != null) {
            newVersionText.setText(newVersion);
        }
    }

    /**
     * Changes the scroll area's height only when the update layout exists.
     */
    public void setNewVersionDetail(@NonNull String newVersionDetail) {
        if (newVersionDetailText != null) {
            newVersionDetailText.setText(newVersionDetail);
        }
        if (scrollView != null) {
            setScrollView();
        }
    }

    /**
     * Uses the current measured height: 100 dp or more is capped at 100 dp, and anything smaller
     * becomes 80 dp. For example, 0 before layout or a measured 60 dp both give 80 dp.
     */
    public void setScrollView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        final int llHeight = scrollView.getHeight();
        if (llHeight >= DensityUtil.dip2px(mContext, 100)) {
            lp.height = DensityUtil.dip2px(mContext, 100);
        } else {
            lp.height = DensityUtil.dip2px(mContext, 80);
        }
        scrollView.setLayoutParams(lp);
    }

    /**
     * Needs the update layout, where selectIgnoreLL is looked up.
     */
    public void setSelectImgShow(boolean isSelectImg) {
        if (isSelectImg) {
            selectIgnoreLL.setVisibility(View.VISIBLE);
        } else {
            selectIgnoreLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three layouts; ids that are not in the current layout never reach
        // it.
        switch (v.getId()) {
            // Confirm in the input layout. With a listener, the trimmed text is passed on and the
            // dialog stays open, so the listener decides when to dismiss; without one, the dialog
            // just closes.
            case R.id.ll_sure:
                if (null != editText) {
                    closeSoftKeyBoard();
                }
                if (onClickEditDialogListener != null) {
                    String text = editText.getText().toString().trim();
                    closeSoftKeyBoard();
                    onClickEditDialogListener.onClick(this, text);
                } else {
                    dismiss();
                }
                break;
            // Clears the field; afterTextChanged then hides the icon only if this dialog was
            // registered as a watcher.
            case R.id.img_input_delete:
                if (editText != null) {
                    editText.setText("");
                }
                break;
            // Cancel in the input layout: hides the keyboard, then closes without calling any
            // listener.
            case R.id.ll_cancel:
                if (null != editText) {
                    closeSoftKeyBoard();
                }
                dismiss();
                break;
            // Cancel in the plain layout closes without calling the listener.
            case R.id.cancel:
                if (null != editText) {
                    closeSoftKeyBoard();
                }
                dismiss();
                break;
            // Dismisses before calling the listener, so the listener runs while the dialog is
            // already closing.
            case R.id.dialog_ok:
                dismiss();
                if (null != listener) {
                    listener.onClick(this);
                }
                break;
            // The row and its image share one toggle, and the icon shows the new state.
            case R.id.ll_update_select_ignore:
            case R.id.img_select:
                isSelectIgnore = !isSelectIgnore;
                if (selectImg != null) {
                    if (isSelectIgnore) {
                        selectImg.setImageResource(R.mipmap.update_selected);
                    } else {
                        selectImg.setImageResource(R.mipmap.update_unselect);
                    }
                }
                break;
            // Cancel reports the ignore choice first and then dismisses, while sure below
            // dismisses first and then calls back.
            case R.id.ll_update_cancel:
                if (onClickUpdateVersionDialogListener != null) {
                    onClickUpdateVersionDialogListener.onClickCancel(this, isSelectIgnore);
                }
                dismiss();
                break;
            case R.id.ll_update_sure:
                dismiss();
                if (onClickUpdateVersionDialogListener != null) {
                    onClickUpdateVersionDialogListener.onClickSure(this);
                }
                break;
        }
    }

    /** * 隐藏软键盘 */
    private void closeSoftKeyBoard() {
        // Uses the input field's window token, so editText must exist when this runs.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Only the clear icon is updated: it is hidden when the trimmed text is empty (for example
     * three spaces) and shown otherwise.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            L.e("editable == null");
        } else {
            if (editable.length() >= 0) {
                if (editText == null) {
                    L.e("editText == null");
                } else {
                    String text = editText.getText().toString().trim();
                    if (text == null || "".equals(text)) {
                        deleteImg.setVisibility(View.GONE);
                    } else {
                        deleteImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
