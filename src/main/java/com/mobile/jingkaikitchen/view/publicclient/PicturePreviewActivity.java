/*
 * Full-screen image pager. onCreate reads the "list" string-array extra and the start "position".
 * A PagerAdapter makes one ImageView per page and loads it with Glide, and each page change
 * updates the "n/total" text. Every image view uses the activity as its click listener, so tapping
 * any picture closes the screen with a fade.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.jingkaikitchen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览: 从 "position" 开始左右翻看 "list" 中的图片(网址或本地路径),点击图片返回
 */
public class PicturePreviewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private List<String> imageUrls;

    private TextView indexTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);
        imageUrls = getIntent().getStringArrayListExtra("list");
        // A missing extra becomes an empty list, so the pager shows no pages and the index text
        // stays empty.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        // A start position out of range falls back to the first image: with 3 images, position 5
        // shows page 1 as "1/3".
        if (position < 0 || position >= imageUrls.size()) {
            position = 0;
        }
        indexTxt = (TextView) findViewById(R.id.txt_picture_preview_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_picture_preview);
        viewPager.setAdapter(new PictureAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        // Called directly because calling setCurrentItem with the page already showing, such as 0,
        // raises no onPageSelected.
        showIndex(position);
    }

    private void showIndex(int position) {
        if (imageUrls.isEmpty()) {
            indexTxt.setText("");
        } else {
            // Positions are zero-based, hence the +1: position 2 of 4 reads "3/4".
            indexTxt.setText((position + 1) + "/" + imageUrls.size());
        }
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PicturePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(PicturePreviewActivity.this);
            // Shows img_default while loading and img_load_failed on error. dontAnimate skips the
            // transition animation.
            Glide.with(PicturePreviewActivity.this).load(imageUrls.get(position))
                    .placeholder(R.mipmap.img_default).error(R.mipmap.img_load_failed)
                    .dontAnimate().into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page view the pager no longer keeps; it is the same object that
            // instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
