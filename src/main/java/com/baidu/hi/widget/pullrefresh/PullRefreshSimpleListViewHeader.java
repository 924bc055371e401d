/*
 * A header whose inflated content starts at zero height and sits at the bottom of the header, so
 * raising its height reveals it from below. Once the height passes 30 px, a global search data
 * change event is posted through ThrottledRunner.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.ThrottledRunner;
import com.baidu.hi.search.event.GlobalSearchDataChange;

public class PullRefreshSimpleListViewHeader extends LinearLayout {

    public LinearLayout contentView;

    public PullRefreshSimpleListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshSimpleListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("InflateParams")
    public final void initView(Context context) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0);
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_refresh_simple_listview_header, null);
        addView(contentView, params);
        setGravity(Gravity.BOTTOM);
    }

    //header visiable height
    public void setVisiableHeight(int height){
        // Negative heights, for example from an upward drag, are clamped to 0.
        if(height < 0){
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
        // Only heights above 30 px post the search change, and they post through ThrottledRunner
        // rather than directly.
        if( height > 30 ){
            //search change
            ThrottledRunner.getInstance().postThrottled(() ->
                    postSearchDataChange());
        }
    }

    public static void postSearchDataChange(){
        //search change
        GlobalSearchDataChange change=new GlobalSearchDataChange();
        HiApplication.getInstance().ottoEventPost(change);
    }

    /**
     * getHeight reports the last laid-out height, so it can lag behind setVisiableHeight until the
     * next layout.
     */
    public int getVisiableHeight(){
        return contentView.getHeight();
    }

    public void setBg(int resc){
        contentView.setBackgroundColor(resc);
    }
    /**
     * Accepts a state but does nothing with it.
     */
    public void setState(int state) {}
}
