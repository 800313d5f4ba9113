/*
 * Three-tab filter bar. setValue builds a title row with three toggle buttons and labels tagged 0
 * to 2. It also wraps three caller-supplied views in containers that take turns as the content of
 * one shared PopupWindow. A tap on a tab cell flips its toggle and goes through btnOnClick, which
 * records the selected index and calls startAnimation to open, switch or close the popup, then
 * notifies the click listener and the delegate. setTitle and setTitleInfo keep label text and
 * colors in step with chosen values, and mTextArray holds the default titles that decide whether a
 * label reverts to the default color on dismiss. The context must be an Activity, setValue must
 * run before setTitleInfo, and setDelegate before any tap.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the popup's dismiss listener, but only while switching from one open tab to
 * another.
 */
public class ExpandSelectConditionTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private Context mContext;
	private List<String> mTextArray = new ArrayList<String>();

	/**
	 * Popup containers, one per tab index, filled by setValue and indexed by selectPosition.
	 */
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private ArrayList<TextView> mTextView = new ArrayList<TextView>();


	/**
	 * The toggle clicked last; null until the first click.
	 */
	private ToggleButton selectedButton;

	/**
	 * The tag index of selectedButton, read by startAnimation, showPopup and both dismiss
	 * listeners.
	 */
	private int selectPosition;

	/**
	 * Screen size captured in init; it sizes the popup and half of the height gives the height of
	 * each caller view.
	 */
	private int displayWidth;
	private int displayHeight;
	/**空间*/
	private TextView areaTxt;
	private TextView typeTxt;
	private TextView moreTxt;


	/**
	 * Unchecks only the last-selected toggle; it leaves the popup, colors and backgrounds
	 * untouched.
	 */
	public void setmToggleButtonState() {
		if (selectedButton!= null){
			selectedButton.setChecked(false);
		}


	}

	/**
	 * Applies a chosen filter value to the tab at position, then recolors labels when the value is
	 * one of the three default titles.
	 */
	public void setTitle(String valueText, int position) {
		if (position < 0) {
			L.e("position < 0");
		}else if (mToggleButton == null) {
			L.e("mToggleButton == null");
		}else {
			// The label and arrow reset to the default look first. Only a value other than
			// "unlimited" is written into the label and marked selected, so choosing "unlimited"
			// leaves the old label text with the default color.
			if(position < mToggleButton.size()){
				int color = getResources().getColor(R.color.expand_default);
				mToggleButton.get(position).setBackgroundResource(R.drawable.img_pull_down);
				if(!valueText.equals(getResources().getString(R.string.unlimited))){
					color = getResources().getColor(R.color.expand_selected);
					mToggleButton.get(position).setBackgroundResource(R.drawable.expand_table_selector);
					mTextView.get(position).setText(valueText);
				}
				mTextView.get(position).setTextColor(color);
			}

			// When the value is a default title, any other tab whose label still shows one of the
			// other two defaults gets the default color, and this tab's label gets the selected
			// color with the plain arrow.
			int color = getResources().getColor(R.color.expand_default);
			int selectColor = getResources().getColor(R.color.expand_selected);
			if(valueText.equals(getResources().getString(R.string.area))){
				for (int i = 0; i < mTextView.size(); i++) {
					if ((mTextView.get(i).getText().equals(getResources().getString(R.string.company_type))||mTextView.get(i).getText().equals(getResources().getString(R.string.trading_areaId))) &&i!=position){
						mTextView.get(i).setTextColor(color);
					}
				}
				mTextView.get(position).setTextColor(selectColor);
				mToggleButton.get(position).setBackgroundResource(R.drawable.img_pull_down);
			}else if (valueText.equals(getResources().getString(R.string.company_type))){
				for (int i = 0; i < mTextView.size(); i++) {
					if ((mTextView.get(i).getText().equals(getResources().getString(R.string.area))||mTextView.get(i).getText().equals(getResources().getString(R.string.trading_areaId))) &&i!=position){
						mTextView.get(i).setTextColor(color);
					}
				}
				mTextView.get(position).setTextColor(selectColor);
				mToggleButton.get(position).setBackgroundResource(R.drawable.img_pull_down);
			}else if (valueText.equals(getResources().getString(R.string.trading_areaId))){
				for (int i = 0; i < mTextView.size(); i++) {
					if ((mTextView.get(i).getText().equals(getResources().getString(R.string.area))||mTextView.get(i).getText().equals(getResources().getString(R.string.company_type))) &&i!=position){
						mTextView.get(i).setTextColor(color);
					}
				}
				mTextView.get(position).setTextColor(selectColor);
				mToggleButton.get(position).setBackgroundResource(R.drawable.img_pull_down);
			}
		}
	}

	/**
	 * Reads the toggle button's own text, not the label TextView. It returns "" for a negative
	 * index, no buttons, an index past the end or null text.
	 */
	public String getTitle(int position) {
		if (position < 0) {
			return "";
		}
		if (mToggleButton == null || mToggleButton.size() == 0) {
			return "";
		}
		if (position < mToggleButton.size()) {
			if (mToggleButton.get(position).getText() != null) {
				return mToggleButton.get(position).getText().toString();
			}
		}
		return "";
	}

	/**
	 * viewArray must hold at least three views; indexes 0 to 2 map to the left, middle and right
	 * tabs.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		if (textArray == null || viewArray == null) {
			L.e("textArray == null || viewArray == null");
			return;
		}
		if (mContext == null) {
			L.e("mContext == null");
			return;
		}

		View view = LayoutInflater.from(mContext).inflate(R.layout.expand_tabview_title, null);
		/**空间**/
		areaTxt = (TextView) view.findViewById(R.id.expand_left_text);
		ToggleButton areaBtn = (ToggleButton)view.findViewById(R.id.expand_left_btn);
		RelativeLayout areaRl = (RelativeLayout)view.findViewById(R.id.expand_left);
		/**属性**/
		typeTxt = (TextView) view.findViewById(R.id.expand_middle_text);
		ToggleButton typeBtn = (ToggleButton)view.findViewById(R.id.expand_middle_btn);
		RelativeLayout typeRl = (RelativeLayout)view.findViewById(R.id.expand_middle);
		/**展开**/
		moreTxt = (TextView) view.findViewById(R.id.expand_right_text);
		ToggleButton moreBtn = (ToggleButton)view.findViewById(R.id.expand_right_btn);
		RelativeLayout moreRl = (RelativeLayout)view.findViewById(R.id.expand_right);
		// 用位置作为标签
		areaRl.setTag(0);
		typeRl.setTag(1);
		moreRl.setTag(2);
		areaBtn.setTag(0);
		typeBtn.setTag(1);
		moreBtn.setTag(2);

		mToggleButton.add(areaBtn);
		mToggleButton.add(typeBtn);
		mToggleButton.add(moreBtn);

		mTextView.add(areaTxt);
		mTextView.add(typeTxt);
		mTextView.add(moreTxt);

		// The click target is the whole cell, not the toggle itself; txtOnclick flips the toggle
		// by hand.
		areaRl.setOnClickListener(txtOnclick);
		typeRl.setOnClickListener(txtOnclick);
		moreRl.setOnClickListener(txtOnclick);

		// One LayoutParams is shared by all three children. The caller's view takes half the
		// display height, and the rest of the container shows the expand_bg color.
		RelativeLayout.LayoutParams conditionsRl = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, displayHeight / 2);
		conditionsRl.leftMargin = 0;
		conditionsRl.rightMargin = 0;

		RelativeLayout areaPopRl = new RelativeLayout(mContext);
		RelativeLayout typePopRl = new RelativeLayout(mContext);
		RelativeLayout morePopRl = new RelativeLayout(mContext);

		areaPopRl.setBackgroundColor(getResources().getColor(R.color.expand_bg));
		typePopRl.setBackgroundColor(getResources().getColor(R.color.expand_bg));
		morePopRl.setBackgroundColor(getResources().getColor(R.color.expand_bg));

		// Taps on the container hide the popup through hiddenPopup.
		areaPopRl.setOnClickListener(hidenListener);
		typePopRl.setOnClickListener(hidenListener);
		morePopRl.setOnClickListener(hidenListener);

		areaPopRl.addView(viewArray.get(0), conditionsRl);
		typePopRl.addView(viewArray.get(1), conditionsRl);
		morePopRl.addView(viewArray.get(2), conditionsRl);

		mViewArray.add(areaPopRl);
		mViewArray.add(typePopRl);
		mViewArray.add(morePopRl);

		addView(view);
	}

	/**
	 * When netFlag is true, the list must hold at least three titles and becomes mTextArray
	 * itself. Otherwise the three default strings are shown and appended to mTextArray. Either way
	 * the labels assigned in setValue must already exist.
	 */
	public void setTitleInfo(List<String> txtTitle,boolean netFlag){
		if (netFlag){
			areaTxt.setText(txtTitle.get(0));
			typeTxt.setText(txtTitle.get(1));
			moreTxt.setText(txtTitle.get(2));
			mTextArray = txtTitle;
		}else {
			areaTxt.setText(getResources().getString(R.string.area));
			typeTxt.setText(getResources().getString(R.string.company_type));
			moreTxt.setText(getResources().getString(R.string.trading_areaId));
			mTextArray.add(getResources().getString(R.string.area));
			mTextArray.add(getResources().getString(R.string.company_type));
			mTextArray.add(getResources().getString(R.string.trading_areaId));
		}
	}


	/**
	 * Unchecks a different previously selected toggle so only one stays checked. selectPosition
	 * must be set before startAnimation, which reads it. The button listener fires only when the
	 * toggle ends up checked, but the delegate is called on every click without a null check.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ToggleButton tButton = (ToggleButton) view;
			if (selectedButton != null && selectedButton != tButton) {
				selectedButton.setChecked(false);
			}
			selectedButton = tButton;
			selectPosition = (Integer) selectedButton.getTag();

			startAnimation();

			if (mOnButtonClickListener != null && tButton.isChecked()) {
				mOnButtonClickListener.onClick(selectPosition);
			}
			expandTabViewDelegate.onClickToggleButton();
		}
	};

	/**
	 * The popup is created lazily and not focusable, and it is outside-touchable with a background
	 * so outside touches close it.
	 */
	private void startAnimation() {

		if (mViewArray != null && mViewArray.size() != 0) {

			if (popupWindow == null) {
				popupWindow = new PopupWindow(mViewArray.get(selectPosition), displayWidth, displayHeight);
				//不获取焦点
				popupWindow.setFocusable(false);
				popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.expand_pop_bg)));
				popupWindow.setOutsideTouchable(true);
			}

			// Example: tab 0 is open and the user taps tab 1. Tab 0 is unchecked, selectPosition
			// becomes 1, and tab 1 is checked while the popup is still showing. The else branch
			// dismisses with this view as listener, and onDismiss then reopens the popup on tab 1.
			if (selectedButton.isChecked()) {
				if (!popupWindow.isShowing()) {
					showPopup(selectPosition);
				} else {
					mTextView.get(selectPosition).setTextColor(getResources().getColor(R.color.expand_default));
					selectedButton.setBackgroundResource(R.drawable.img_pull_down);
					popupWindow.setOnDismissListener(this);
					popupWindow.dismiss();
				}
			} else if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else {
				mTextView.get(selectPosition).setTextColor(getResources().getColor(R.color.expand_default));
				selectedButton.setBackgroundResource(R.drawable.img_pull_down);
			}

			// This listener replaces any earlier one after every click. It reverts the selected
			// label to the default color only while its text still equals the default title at
			// that index, so a label showing a chosen value keeps its selected color.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow.dismiss();

					if (mTextArray != null && mTextArray.size() != 0) {
						String str = mTextView.get(selectPosition).getText().toString();
						if (str.equals(mTextArray.get(selectPosition))) {
							mTextView.get(selectPosition).setTextColor(getResources().getColor(R.color.expand_default));
						}
					}
				}
			});
		}
	}

	/**
	 * One popup instance is shared by all tabs; only its content view changes.
	 */
	public PopupWindow popupWindow;
	private View.OnClickListener txtOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ToggleButton toggleButton = mToggleButton.get((Integer) view.getTag());
			toggleButton.setChecked(!toggleButton.isChecked());
			/**触发对应按钮的点击*/
			btnOnClick.onClick(toggleButton);
		}
	};

	/**
	 * The content view is swapped only when it differs. The tab is marked selected and the popup
	 * is anchored below this bar.
	 */
	private void showPopup(int position) {

		if (position < 0) {
			L.e("position < 0");
		}else if (mViewArray == null) {
			L.e("mViewArray == null");
		}else {
			if (popupWindow.getContentView() != mViewArray.get(position)) {
				popupWindow.setContentView(mViewArray.get(position));
			}
			mTextView.get(position).setTextColor(getResources().getColor(R.color.expand_selected));
			mToggleButton.get(position).setBackgroundResource(R.drawable.expand_table_selector);

			showAsDropDown(popupWindow, ExpandSelectConditionTabView.this, 0, 0);
		}
	}

	/**
	 * On API 24 and later the height is the space between the anchor's visible bottom and the
	 * screen bottom, e.g. 1920 px screen and bottom at 400 gives 1520 px. Earlier versions keep
	 * the constructor height and ignore the offsets.
	 */
	public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			pw.setHeight(height);
			pw.showAsDropDown(anchor, xoff, yoff);
		} else {
			pw.showAsDropDown(anchor, 0, 0);
		}
	}
	/** 隐藏筛选弹出框*/
	public boolean hiddenPopup () {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if(selectedButton!=null){
				selectedButton.setChecked(false);
			}
			return true;
		}
		return false;
	}

	/**
	 * 点击弹出框背景时隐藏
	 */
	private View.OnClickListener hidenListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hiddenPopup();
		}
	};

	public ExpandSelectConditionTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandSelectConditionTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private ExpandSelectConditionTabViewDelegate expandTabViewDelegate;
	public interface ExpandSelectConditionTabViewDelegate {
		void onClickToggleButton();
	}

	/**
	 * A context that is not an Activity throws ClassCastException here.
	 */
	private void init(Context context) {
		mContext = context;
		displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * An object that does not implement ExpandSelectConditionTabViewDelegate throws
	 * ClassCastException here.
	 */
	public void setDelegate(Object delegate) {
		expandTabViewDelegate = (ExpandSelectConditionTabViewDelegate) delegate;
	}
	@Override
	public void onDismiss() {
		showPopup(selectPosition);
		popupWindow.setOnDismissListener(null);
	}

	private final int SMALL = 0;
	private OnButtonClickListener mOnButtonClickListener;

	/**
	 * Receives the tab index, and only for clicks that leave the toggle checked.
	 */
	public interface OnButtonClickListener {
		void onClick(int position);
	}

	public void setOnButtonClickListener(
			OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
}
