/*
 * A custom view for the photo chooser that inflates its own layout, listens to three clickable
 * children, and forwards each click to its delegate as a cancel, take-picture or select-picture
 * call. PhotoSelectionController sets itself as that delegate.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.personManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseView;

public class PhotoSelectionView extends BaseView {

    private LinearLayout llCancel;
    private TextView txtSelectPicture;
    private TextView txtTakePicture;

    public PhotoSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setInflate() {
        // Passing this as the root attaches the inflated layout as this view's child.
        view = LayoutInflater.from(context).inflate(R.layout.activity_photo_selection_view, this);
    }

    @Override
    protected void initViews() {
        llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        txtSelectPicture = (TextView) findViewById(R.id.txt_select_picture);
        txtTakePicture = (TextView) findViewById(R.id.txt_take_picture);

    }

    @Override
    public void initData(Object... params) {

    }

    @Override
    protected void addListener() {
        // The view itself listens to all three children, and onClickListener dispatches by id.
        llCancel.setOnClickListener(this);
        txtSelectPicture.setOnClickListener(this);
        txtTakePicture.setOnClickListener(this);
    }

    @Override
    protected void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                // If the delegate is null or of another type, instanceof is false and the click
                // does nothing.
                if (delegate instanceof MfrmPhotoSelectionViewDalegate) {
                    ((MfrmPhotoSelectionViewDalegate) delegate).onClickCancel();
                }
                break;
            case R.id.txt_take_picture:
                if (delegate instanceof MfrmPhotoSelectionViewDalegate) {
                    ((MfrmPhotoSelectionViewDalegate) delegate).onClickTakePicture();
                }
                break;
            case R.id.txt_select_picture:
                if (delegate instanceof MfrmPhotoSelectionViewDalegate) {
                    ((MfrmPhotoSelectionViewDalegate) delegate).onClickSelectPicture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks that PhotoSelectionController implements to act on each of the three choices.
     */
    public interface MfrmPhotoSelectionViewDalegate {
        void onClickCancel();

        void onClickTakePicture();

        void onClickSelectPicture();
    }
}
