/*
 * Shows a full-screen pager of medal details over a background image, both passed in by the
 * opening intent. initView binds the views and sets the background from a byte-array extra.
 * initParam parses the medal JSON extra, starts the pager at the requested index and shows the
 * page indicator only when there is more than one medal. The close button finishes the screen.
 * onCreate turns off swipe-back and, on Android P and later, lets the window draw into the
 * short-edge display cutout.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.MedalsDetailAdapter;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.MedalsDetailIndicatorView;

import java.util.List;

public class MedalsData extends BaseActivity {
    private final static String TAG = "MedalsData";
    private RelativeLayout medalsDetailLayout;
    private ImageView medalsDetailDialogClose;
    private ViewPager duMedalsDetailViewPager;
    private MedalsDetailIndicatorView medalsDetailIndicatorView;

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context c) {
        medalsDetailLayout = findViewById(R.ViewIds.medals_detail_layout);
        medalsDetailDialogClose = findViewById(R.ViewIds.medals_detail_dialog_close);
        duMedalsDetailViewPager = findViewById(R.ViewIds.medals_detail_dialog_viewpager);
        medalsDetailIndicatorView = findViewById(R.ViewIds.medals_detail_dialog_indicator);
        // This runs after medalsDetailLayout is assigned, because initBlurBackground sets that
        // view's background.
        initBlurBackground();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // layoutInDisplayCutoutMode only exists from API 28, so the version check keeps older
        // devices from touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void initListener(Context c) {
        medalsDetailDialogClose.setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.medals_detail_dialog_layout;
    }

    @Override
    public void initParam(Context c) {
        String userMedals = getIntent().getStringExtra("medals");
        int currentItem = getIntent().getIntExtra("medals_current_item", 0);
        // medals is whatever parseArray returns and goes to the adapter unchecked; only the
        // indicator logic below checks it for null.
        List<MedalsEntity> medals = JSON.parseArray(userMedals, MedalsEntity.class);
        MedalsDetailAdapter adapter = new MedalsDetailAdapter(this, medals);
        duMedalsDetailViewPager.setAdapter(adapter);
        // currentItem defaults to 0 when the extra is absent; with 3 medals and a value of 2 the
        // pager opens on the third medal.
        duMedalsDetailViewPager.setCurrentItem(currentItem);
        medalsDetailIndicatorView.setViewPager(duMedalsDetailViewPager);
        // A null list, or one with 0 or 1 medals, hides the indicator because there is nothing to
        // page between.
        if (medals != null && medals.size() > 1) {
            medalsDetailIndicatorView.setVisibility(View.VISIBLE);
        } else {
            medalsDetailIndicatorView.setVisibility(View.GONE);
        }
    }

    private void initBlurBackground() {
        Bundle intent = getIntent().getExtras();
        if (intent == null) {
            return;
        }
        // Any exception from reading or decoding the bytes is logged and leaves the layout's
        // default background in place.
        try {
            byte[] bytes = intent.getByteArray("bitmap");
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                medalsDetailLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "initBlurBackground::" + e);
        }
    }
}
