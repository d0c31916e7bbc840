/*
 * Shows a swipeable set of images for a spot, given as a list of strings in the launching intent,
 * along with its name and description. A row of dot indicators below the pager is kept in step
 * with the selected page. onCreate finds the views, sets listeners and then reads the intent, in
 * that order, because each later step uses the views found first. initPoints builds one dot per
 * image and marks the starting one, and onPageSelected moves the mark as the user swipes.
 */
package com.ralreren.app.bike.ui.rent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.adapter.ViewPagerAdapter;
import com.ralreren.app.bike.utils.UIUtils;

import java.util.ArrayList;

public class RentRoadImageActivity extends Activity implements ViewPager.OnPageChangeListener{

    private Button mClose;
    private TextView mTitle;
    private TextView mDesc;
    private ViewPager mPager;
    private LinearLayout mContainer;
    private ViewPagerAdapter adapter;
    /**
     * Created once and reused if initData runs again.
     */
    private DepthPageTransformer transformer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_road_image);
        findViews();
        setListeners();
        initData();
    }

    private void findViews() {
        mClose = (Button) findViewById(R.id.rent_road_image_close);
        mTitle = (TextView) findViewById(R.id.rent_road_image_city);
        mDesc = (TextView) findViewById(R.id.rent_road_image_desc);
        mPager = (ViewPager) findViewById(R.id.rent_road_image_viewpager);
        mContainer = (LinearLayout) findViewById(R.id.rent_road_point_container);
    }

    private void setListeners() {
        mClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Page changes are routed to this activity's onPageSelected to move the dot mark.
        mPager.setOnPageChangeListener(this);
    }

    /**
     * Reads the name, description, image list and starting index from the intent extras; the index
     * defaults to 0 when absent.
     */
    private void initData() {
        Intent intent = getIntent();
        String spotsName = intent.getStringExtra("SpotsName");
        String spotsDesc = intent.getStringExtra("SpotsDesc");
        ArrayList<String> spotsImg = intent.getStringArrayListExtra("SpotsImg");
        int position = intent.getIntExtra("ImagePosition",0);
        mTitle.setText(spotsName);
        mDesc.setText(spotsDesc); 
        adapter = new ViewPagerAdapter();
        if(transformer == null)
           transformer = new DepthPageTransformer();
        // Passing true draws pages in reverse order, so the transformer can layer them.
        mPager.setPageTransformer (true,transformer);
        // With a null or empty image list the pager gets no adapter and no dots are built.
        if(spotsImg != null && spotsImg.size()!=0){
            adapter.setData(spotsImg);
            mPager.setAdapter(adapter);
            mPager.setCurrentItem(position);
            initPoints(spotsImg,position);
        }
    }

    /**
     * Adds one dot per image, each y16 square and spaced x24 apart after the first; with 3 images
     * and position 1, only the middle dot starts selected.
     */
    private void initPoints(ArrayList<String> spotsImg,int position) {
        // Clearing first keeps the dot count equal to the image count if this runs again.
        mContainer.removeAllViews();
        for (int i = 0; i < spotsImg.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.image_point_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.getDimens(R.dimen.y16), UIUtils.getDimens(R.dimen.y16));
            if (i != 0) {
                params.leftMargin =  UIUtils.getDimens(R.dimen.x24);
            }
            iv.setLayoutParams(params);
            mContainer.addView(iv);
            if (i == position) {
                // 当前位置的点选中
                iv.setSelected(true);
            }
        }    
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        int childCount = mContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView img = (ImageView) mContainer.getChildAt(i);
            if (i == position) {
                img.setSelected(true);
            } else {
                img.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    
}
