/*
 * Supplies the single header cell placed before the video tiles in a group call. The cell is sized
 * so that the header, one tile plus a quarter tile and three gaps fill the screen length along the
 * row. The manager pushes item sizes and orientation in, both setters trigger a full redraw, and
 * bindHeader recomputes the layout params on every bind. In portrait the header takes the
 * remaining space as its width and the tile height as its height. In landscape the remaining space
 * becomes its height and the tile width its width.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

import app.messaging.VoipFacade;

public class VideoViewHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VideoViewHeaderAdapter";

    /**
     * There is always exactly one header; both getItemCount and getHeaderCount return this value.
     */
    public static final int HEADER_COUNT = 1;

    /**
     * Gap sizes in dp; bindHeader subtracts three of them from the available length.
     */
    public static final float PORTRAIT_MARGIN_LR = 4.5f;

    public static final float LANDSCAPE_MARGIN_TB = 4f;

    public final Context context;

    public int screenOrientation;

    public int itemWidth;

    public int itemHeight;

    public VideoViewHeaderAdapter(Context context) {
        // Default tile size of 80 x 106.67 dp, a 3:4 width-to-height ratio, used until
        // setItemSizes supplies real values.
        this.itemHeight = Utils.dpToPx(106.666664F);
        this.itemWidth = Utils.dpToPx(80.0F);
        this.context = context;
    }

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_header_for_video, parent, false);
        view.getLayoutParams().height = itemHeight; // 此处高度可以一初始化就确定
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            final HeaderHolder vh = (HeaderHolder) holder;
            vh.bindHeader(screenOrientation);
        } else {
            VoipFacade.logCallNotice(TAG, "onBindViewHolder" + holder);
        }
    }

    public int getHeaderCount() {
        return HEADER_COUNT;
    }

    @Override
    public int getItemCount() {
        return HEADER_COUNT;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemSizes(int width, int height) {
        // Redraws only when a dimension actually changes, so repeating the same size does nothing.
        if (this.itemWidth != width || this.itemHeight != height) {
            this.itemWidth = width;
            this.itemHeight = height;
            notifyDataSetChanged();
            VoipFacade.logCallNotice(TAG, "notifyDataSetChanged itemWidth：" + width + "itemHeight：" +
                    height);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setScreenOrientation(int orientation) {
        // Unlike setItemSizes, this always redraws, even when the orientation is unchanged.
        this.screenOrientation = orientation;
        notifyDataSetChanged();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            // The header is display-only: it neither accepts clicks nor shows an enabled state.
            itemView.setClickable(false);
            itemView.setEnabled(false);
        }

        public void bindHeader(int screenOrientation) {
            // The branch is chosen by the orientation passed in, while getContainerWidth reads the
            // current configuration, so the two can disagree until setScreenOrientation catches
            // up.
            int width = getContainerWidth();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape also removes the default icon size and uses itemHeight as the tile's
                // length along the row.
                width -= Utils.getDefaultIconSize();
                width -= itemHeight;
                width -= itemHeight / 4; // extra width
                width -= Utils.dpToPx(LANDSCAPE_MARGIN_TB) * 3; // 默认3个间隔挤占长度
                params.width = itemWidth;
                params.height = width;
            } else {
                // Worked portrait example: a container of 1080 px, an itemWidth of 240 px and a
                // 4.5 dp gap of 14 px give 1080 - 240 - 60 - 42 = 738 px of header width.
                width -= itemWidth;
                width -= itemWidth / 4; // extra width
                width -= Utils.dpToPx(PORTRAIT_MARGIN_LR) * 3; // 默认3个间隔挤占长度
                params.height = itemHeight;
                params.width = width;
            }
            VoipFacade.logCallNotice(TAG, "Header width is " + params.width);
        }

        public final int getContainerWidth() {
            // Uses the real screen height in landscape and the real screen width otherwise.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return Utils.getRealScreenHeight(context);
            } else {
                return Utils.getRealScreenWidth(context);
            }
        }

    }
}
