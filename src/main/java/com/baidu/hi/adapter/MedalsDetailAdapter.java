/*
 * Shows one page per medal in a ViewPager. Each page is a layout inflated from
 * medals_detail_dialog_item, and its holder, kept in the view tag, receives the medal's detail
 * icon, description and reason. Icons are loaded at a square size taken from the px_375 dimension.
 * destroyItem detaches a page and records it by weak reference in recycledViews, which
 * instantiateItem consults before adding a newly bound page to the pager.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.MedalsEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MedalsDetailAdapter extends PagerAdapter {

    public final List<MedalsEntity> entities;
    public final List<WeakReference<ConstraintLayout>> recycledViews;
    public final LayoutInflater inflater;
    public ViewPager viewPager;
    public final ResizeOptions resizeOptions;

    public MedalsDetailAdapter(final Context context, final List<MedalsEntity> entities) {
        this.entities = entities;
        this.recycledViews = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        FrescoImageLoader.getInstance();
        // Both sides of the resize come from the same dimension, so detail icons are requested at
        // a square size.
        int px_375 = context.getResources().getDimensionPixelSize(R.dimen.px_375);
        resizeOptions = new ResizeOptions(px_375, px_375);

    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @SuppressLint("InflateParams")
    public final View bindItemView(ConstraintLayout contentLayout, final int position) {
        MedalDetailHolder medalDetailHolder;
        if (contentLayout == null) {
            // A null parent inflates the page detached; instantiateItem attaches it to the pager
            // afterwards.
            contentLayout = (ConstraintLayout) inflater.inflate(R.layout.medals_detail_dialog_item, null);
            medalDetailHolder = new MedalDetailHolder();
            medalDetailHolder.icon = contentLayout.findViewById(R.id.medals_detail_icon);
            medalDetailHolder.desc = contentLayout.findViewById(R.id.medals_detail_desc);
            medalDetailHolder.reason = contentLayout.findViewById(R.id.medals_detail_reason);
            contentLayout.setTag(medalDetailHolder);
        }
        else {
            medalDetailHolder = (MedalDetailHolder) contentLayout.getTag();
        }

        // A position outside the list leaves the views as they were and still returns the layout.
        if (entities != null && position < entities.size()) {
            final MedalsEntity entity = entities.get(position);
            FrescoImageLoader.getInstance().loadImageNoDefault(entity.getIcon_detail(), resizeOptions, medalDetailHolder.icon);
            medalDetailHolder.desc.setText(entity.getDesc());
            medalDetailHolder.reason.setText(entity.getReason());
        }
        return contentLayout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // A page's key object is the view itself, matching what instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ConstraintLayout view = (ConstraintLayout) object;
        container.removeView(view);
        // The weak reference lets a detached page be garbage-collected, after which get() on that
        // entry returns null.
        recycledViews.add(new WeakReference<>(view));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        // The first container seen is cast to ViewPager and kept, and every later page is added to
        // that pager.
        if (viewPager == null) {
            viewPager = (ViewPager) container;
        }

        if (recycledViews.size() > 0) {
            if (recycledViews.get(0) != null) {
                bindItemView(recycledViews.get(0).get(), position);
                recycledViews.remove(0);
            }
        }
        final View view = bindItemView(null, position);
        viewPager.addView(view);
        return view;
    }

    public static class MedalDetailHolder {
        public SimpleDraweeView icon;
        public TextView desc;
        public TextView reason;
    }
}
