/*
 * Renders a news card in the chat list in one of three layouts, chosen once in the constructor
 * from the chat record. The layouts are a version-6 card, a multi-entry list when there is more
 * than one news entry, and a single-entry card. createContentView must run after the constructor;
 * it caches the views of the chosen layout in fields and fixed-size arrays. resetViews then binds
 * the news data into those views, and refreshView wires the click dispatcher and the long-press
 * listeners. The version-6 path parses JSON from the header and description fields to build a
 * coloured header bar and info rows. The other path loads a large first image and small thumbnails
 * for the later entries.
 */
package com.baidu.hi.common.chat.listitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicNews;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;

import app.chat.click.ChatItemClickDispatcher;
import app.config10.DisplayConfig;
import app.chat.longclick.ChatItemLongClickListener;

public class PublicNewsListItem extends CommonListItem {
    public View totalView;

    public RelativeLayout headerLayout;
    public TextView headerText;
    public SimpleDraweeView headerImage;
    public TextView titleText;
    public TextView contentText;
    public LinearLayout contentLayout;
    public TextView detailText;

    /**
     * Taken from the chat record once, in the constructor; the layout choice and every binding
     * read this same list.
     */
    public final ArrayList<PublicNews> newsList;

    /**
     * Slot i holds the title of news entry i, up to MAX_IMAGE_COUNT entries; the single-entry
     * layout fills only slot 0.
     */
    public final TextView [] titleViews = new TextView[8]; //公告新闻标题
    public final TextView [] descViews = new TextView[1]; //公告新闻描述
    public final SimpleDraweeView [] imageViews = new SimpleDraweeView[8]; //公告新闻图片
    /**
     * Separators and rows serve the entries after the first, so entry i uses slot i - 1, and seven
     * slots cover entries 1 to 7.
     */
    public final ImageView [] splitViews = new ImageView[7]; //公告新闻分割线
    public final RelativeLayout [] layoutViews = new RelativeLayout[7]; //公告新闻布局

    /**
     * Sized to the content width and the fixed large-image height, and applied only to the lead
     * image in bindMultiNews.
     */
    public final ViewGroup.LayoutParams imageLayoutParams;
    public final ResizeOptions imageSize;
    /**
     * Square thumbnail size, set only for the multi-entry layout and left null otherwise.
     */
    public ResizeOptions multiImageSize;
    public static final int MAX_IMAGE_COUNT = 8;

    //上面图片，标题，下面图片，标题（单图模式）
    public static final float[] SINGLE_TEXT_SIZES = {16, 14, 14, 14};

    //多图模式新闻标题大小
    public static final float[] MULTI_TITLE_SIZES = {16, 16, 16, 16, 16, 16, 16, 16};

    /**
     * Version 6 selects the newer card layout and the JSON-driven binding in bindPublicNews; any
     * other value uses the news-entry layouts.
     */
    public final int publicNewsVersion;


    public PublicNewsListItem(final Context context1, final int layoutMode1,
                              final ChatListItemListener chatListItemListener1) {
        super(context1, layoutMode1, chatListItemListener1);
        // chatInfo must already be set when the superclass constructor returns, because the
        // version and the news list are read from it here.
        publicNewsVersion = chatInfo.getPublicNewsVersion();
        newsList = chatInfo.getNews();
        int screenWidth = DisplayConfig.getInstance().getScreenWidth();
        int contentWidthPadding = context1.getResources().getDimensionPixelOffset(R.dimen.m_3);
        // Large images span the screen minus the m_3 padding on both sides; for example 1080 - 2 *
        // 30 = 1020 pixels.
        int width = screenWidth - (contentWidthPadding * 2);
        int height = context1.getResources().getDimensionPixelOffset(R.dimen.px_270);
        imageSize = new ResizeOptions(width, height);
        imageLayoutParams = new ConstraintLayout.LayoutParams(width, height);

        if (publicNewsVersion == 6) { //公告新闻新版样式
            this.layoutMode = R.layout.chat_listitem_public_common;
            super.msgType = 24;
        } else {
            // Outside version 6 the news list must not be null. One entry, or none, selects the
            // single-entry layout.
            if (newsList.size() > 1) {//多图模式
                this.layoutMode = R.layout.chat_listitem_news;
                super.msgType = 25;
                // Thumbnails are square, using the px_72 size for both sides.
                final int itemImageWidth = context1.getResources().getDimensionPixelSize(R.dimen.px_72);
                final int itemImageHeight = itemImageWidth;
                multiImageSize = new ResizeOptions(itemImageWidth, itemImageHeight);
            } else { //单图模式
                this.layoutMode = R.layout.chat_listitem_new;
                super.msgType = 24;
            }
        }
    }

    @SuppressLint("CutPasteId")
    @Override
    public View createContentView(View layoutView) {
        View convertView = LayoutInflater.from(context).inflate(layoutMode, null);

        // These branches repeat the constructor's tests, so each lookup targets the layout
        // inflated above.
        if (publicNewsVersion == 6) { //公告新闻新版样式
            totalView = convertView.findViewById(R.id.lay_total);
            headerLayout = (RelativeLayout) convertView.findViewById(R.id.lay_header);
            headerText = (TextView) convertView.findViewById(R.id.header);
            headerImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
            titleText = (TextView) convertView.findViewById(R.id.title);
            contentText = (TextView) convertView.findViewById(R.id.content);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.lay_content_new);
            detailText = (TextView) convertView.findViewById(R.id.detail);

        } else if (newsList.size() > 1) {//多图模式

            titleViews[0] = (TextView) convertView.findViewById(R.id.title0);
            // The first title's background, when it has one, is made partly transparent (alpha 150
            // of 255).
            if (titleViews[0].getBackground() != null) {
                titleViews[0].getBackground().setAlpha(150);
            }
            titleViews[1] = (TextView) convertView.findViewById(R.id.title1);
            titleViews[2] = (TextView) convertView.findViewById(R.id.title2);
            titleViews[3] = (TextView) convertView.findViewById(R.id.title3);
            titleViews[4] = (TextView) convertView.findViewById(R.id.title4);
            titleViews[5] = (TextView) convertView.findViewById(R.id.title5);
            titleViews[6] = (TextView) convertView.findViewById(R.id.title6);
            titleViews[7] = (TextView) convertView.findViewById(R.id.title7);

            imageViews[0] = (SimpleDraweeView) convertView.findViewById(R.id.image0);
            imageViews[1] = (SimpleDraweeView) convertView.findViewById(R.id.image1);
            imageViews[2] = (SimpleDraweeView) convertView.findViewById(R.id.image2);
            imageViews[3] = (SimpleDraweeView) convertView.findViewById(R.id.image3);
            imageViews[4] = (SimpleDraweeView) convertView.findViewById(R.id.image4);
            imageViews[5] = (SimpleDraweeView) convertView.findViewById(R.id.image5);
            imageViews[6] = (SimpleDraweeView) convertView.findViewById(R.id.image6);
            imageViews[7] = (SimpleDraweeView) convertView.findViewById(R.id.image7);

            // Every separator and extra row starts hidden; bindMultiNews shows only those whose
            // entry has a picture.
            splitViews[0] = (ImageView) convertView.findViewById(R.id.split0);
            splitViews[0].setVisibility(View.GONE);
            splitViews[1] = (ImageView) convertView.findViewById(R.id.split1);
            splitViews[1].setVisibility(View.GONE);
            splitViews[2] = (ImageView) convertView.findViewById(R.id.split2);
            splitViews[2].setVisibility(View.GONE);
            splitViews[3] = (ImageView) convertView.findViewById(R.id.split3);
            splitViews[3].setVisibility(View.GONE);
            splitViews[4] = (ImageView) convertView.findViewById(R.id.split4);
            splitViews[4].setVisibility(View.GONE);
            splitViews[5] = (ImageView) convertView.findViewById(R.id.split5);
            splitViews[5].setVisibility(View.GONE);
            splitViews[6] = (ImageView) convertView.findViewById(R.id.split6);
            splitViews[6].setVisibility(View.GONE);

            layoutViews[0] = (RelativeLayout) convertView.findViewById(R.id.lay1);
            layoutViews[0].setVisibility(View.GONE);
            layoutViews[1] = (RelativeLayout) convertView.findViewById(R.id.lay2);
            layoutViews[1].setVisibility(View.GONE);
            layoutViews[2] = (RelativeLayout) convertView.findViewById(R.id.lay3);
            layoutViews[2].setVisibility(View.GONE);
            layoutViews[3] = (RelativeLayout) convertView.findViewById(R.id.lay4);
            layoutViews[3].setVisibility(View.GONE);
            layoutViews[4] = (RelativeLayout) convertView.findViewById(R.id.lay5);
            layoutViews[4].setVisibility(View.GONE);
            layoutViews[5] = (RelativeLayout) convertView.findViewById(R.id.lay6);
            layoutViews[5].setVisibility(View.GONE);
            layoutViews[6] = (RelativeLayout) convertView.findViewById(R.id.lay7);
            layoutViews[6].setVisibility(View.GONE);

        } else { //单图模式
            //新公告lay_total_new
            totalView = convertView.findViewById(R.id.lay_total_new);
            // Only slot 0 of each array is filled here, and the remaining slots stay null.
            descViews[0] = (TextView) convertView.findViewById(R.id.des2);
            titleViews[0] = (TextView) convertView.findViewById(R.id.title0);
            imageViews[0] = (SimpleDraweeView) convertView.findViewById(R.id.image0);
        }
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void refreshView() {
        // The click dispatcher runs for every layout, before the long-press wiring below.
        new ChatItemClickDispatcher(context, this).runTypeAction();

        // A single entry puts the long press on the whole card view.
        if (newsList.size() == 1) {
            new ChatItemLongClickListener(context, this, totalView).attachListener();
        } else if (newsList.size() > 1) {
            // The bound is size - 1 because the row slots start at the second entry. With three
            // entries, i runs over 0 and 1, covering layoutViews[0] and layoutViews[1].
            for (int i = 0; i < newsList.size() - 1; i++) {
                // Version 6 layouts have no news rows; attachListener skips their null slots.
                new ChatItemLongClickListener(context, this, layoutViews[i]).attachListener();
            }
        }
    }

    @Override
    public void resetViews() {
        // The version alone picks the binder; the single- and multi-entry layouts share
        // bindMultiNews.
        if (publicNewsVersion == 6) { //公告新闻新版样式
            bindPublicNews();
        } else {
            bindMultiNews();
        }
    }

    @Override
    public void bindData(ChatInformation chatInformation) {

    }

    /**
     * Values longer than six characters lose their first and last character before the # is added,
     * so an eight-character value xAABBCCx becomes #AABBCC; shorter values are prefixed as they
     * are.
     */
    public final int parseColor(final String color) {
        if (color.length() > 6) {
            return Color.parseColor("#" + color.substring(1, color.length() - 1));
        }
        return Color.parseColor("#" + color);
    }

    public final void bindPublicNews() {
        // With no entries nothing is bound, and the views keep whatever they showed before.
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        PublicNews news = newsList.get(0);

        // Without a header, the picture (if there is one) is shown as a rounded image. With a
        // header, the JSON header bar is drawn instead and the picture is not loaded.
        if (TextUtils.isEmpty(news.header)) {
            int radius = Utils.dpToPx(4);
            if (TextUtils.isEmpty(news.picUrl)) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadRoundImage(news.picUrl, R.drawable.public_news_default, imageSize,
                        headerImage, radius, 0, radius, 0);
            }
        } else {
            bindHeader(news);
        }

        titleText.setText(CommonUtil.decodeText(news.title));

        if (!TextUtils.isEmpty(news.description)) {
            try {
                // The description is read as a JSON array of objects. Each object adds an icon
                // row, a key and value line, or a plain string line.
                JSONArray nums = JSON.parseArray(news.description);
                if (nums != null && nums.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < nums.size(); i++) {
                        // A fresh builder for each element, used only when the element carries an
                        // icon and so becomes its own row view.
                        StringBuilder content = new StringBuilder();

                        JSONObject object = nums.getJSONObject(i);
                        if (object.containsKey("icon")) {
                            addInfoRow(i, content, object);
                        } else if (object.containsKey("key")) {
                            builder.append(CommonUtil.decodeText(object.getString("key")));
                            builder.append(":");
                            builder.append(" ");
                            if (object.containsKey("value")) {
                                builder.append(CommonUtil.decodeText(object.getString("value")));
                                if (i != nums.size() - 1) {
                                    builder.append("\r\n");
                                }
                            }
                        } else if (object.containsKey("string")) {
                            builder.append(CommonUtil.decodeText(object.getString("string")));
                            if (i != nums.size() - 1) {
                                builder.append("\r\n");
                            }
                        }
                    }
                    // When every element was an icon row or matched no known key, the joined text
                    // is empty and the content line is hidden.
                    if (builder.length() > 0) {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(builder);
                    } else {
                        contentText.setVisibility(View.GONE);
                        contentText.setText("");
                    }
                }
            } catch (JSONException e) {
                // A description that is not valid JSON is shown as raw text, and the error is
                // logged.
                contentText.setText(news.description);
                LogUtil.e("ChatPublicNews", "desc not json");
            }
        }

        // The detail line shows the link name of the entry's url.
        detailText.setText(news.url.urlName);
    }

    public final void bindHeader(final PublicNews news) {
        try {
            // The header bar is made visible before parsing, so it stays visible even when parsing
            // stops early.
            headerLayout.setVisibility(View.VISIBLE);

            JSONObject object = JSON.parseObject(news.header);
            if (object == null) {
                return;
            }

            if (object.containsKey("text")) {
                headerText.setText(CommonUtil.decodeText(object.getString("text")));
            }

            if (object.containsKey("bgColors")) {
                JSONArray array = object.getJSONArray("bgColors");
                if (array == null || array.size() == 0) {
                    // An absent or empty bgColors array leaves the background untouched.
                    return;
                }

                float radius = Utils.dpToPx(4);
                // Corner radii come as x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded, by 4dp.
                float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};

                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setShape(GradientDrawable.RECTANGLE);
                bgDrawable.setCornerRadii(radii);
                // One colour gives a solid fill. Two or more give a left-to-right linear gradient
                // through the colours in array order.
                if (array.size() == 1) {
                    bgDrawable.setColor(parseColor(array.get(0).toString()));
                } else {
                    int[] colors = new int[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        colors[i] = parseColor(array.get(i).toString());
                    }
                    bgDrawable.setColors(colors);
                    bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    bgDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                }
                headerLayout.setBackground(bgDrawable);
            }
        } catch (JSONException e) {
            // Header JSON that cannot be parsed is shown as text in the content line instead.
            contentText.setText(news.header);
            LogUtil.e("ChatPublicNews", "not header");
        }
    }

    public final void addInfoRow(final int index, final StringBuilder content, final JSONObject object) {
        int radius = Utils.dpToPx(4);
        String icon = object.getString("icon");

        // The image view is added to the row even when icon is empty; it then has no size set and
        // no picture loaded.
        SimpleDraweeView image = new SimpleDraweeView(context);
        if (!TextUtils.isEmpty(icon)) {
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    Utils.dpToPx(16), Utils.dpToPx(16));
            imgLayoutParams.setMargins(0, 0, Utils.dpToPx(10), 0);
            imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            image.setLayoutParams(imgLayoutParams);

            // The placeholder depends on the element's position in the description array, through
            // getItemIconRes.
            FrescoImageLoader.getInstance().loadRoundImage(icon, getItemIconRes(index),
                    imageSize, image, radius, 0, radius, 0);
        }

        // Builds the same key: value or plain string text as bindPublicNews, but without line
        // breaks, since each row holds a single line.
        if (object.containsKey("key")) {
            content.append(CommonUtil.decodeText(object.getString("key")));
            content.append(":");
            content.append(" ");
            if (object.containsKey("value")) {
                content.append(CommonUtil.decodeText(object.getString("value")));
            }
        } else if (object.containsKey("string")) {
            content.append(CommonUtil.decodeText(object.getString("string")));
        }

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParams.setMargins(0, Utils.dpToPx(8), 0, 0);
        linearLayout.setLayoutParams(linLayoutParams);

        TextView textView = new TextView(context);
        textView.setText(content);
        // One line, ellipsized at the end, 14sp, in grey.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#9B9B9B"));

        linearLayout.addView(image);
        linearLayout.addView(textView);
        // Each call appends a new row to contentLayout.
        contentLayout.addView(linearLayout);
    }

    public final void bindMultiNews() {
        // At most MAX_IMAGE_COUNT entries are drawn, matching the eight title and image slots; an
        // empty list draws nothing.
        for (int i = 0; i < Math.min(MAX_IMAGE_COUNT, newsList.size()); i++) {
            // Entry 0 uses the full-width image with the large layout params and the larger title
            // size; later entries use thumbnails inside rows.
            if (i == 0) {
                //第一个条目,使用大图片模式
                if (!TextUtils.isEmpty(newsList.get(0).picUrl)) {
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[0].setLayoutParams(imageLayoutParams);
                    int radius = Utils.dpToPx(4);
                    FrescoImageLoader.getInstance().loadRoundImage(newsList.get(0).picUrl, R.drawable.public_news_default,
                            imageSize, imageViews[0], radius, 0, radius, 0);
                } else {
                    imageViews[0].setVisibility(View.GONE);
                }
                titleViews[0].setText(newsList.get(i).title);
                // Sizes add getTextScale() to a base size in dp; with a base of 16 and a scale of
                // 2, the title is 18dp.
                titleViews[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, SINGLE_TEXT_SIZES [0] + getTextScale());
                // descViews[0] is found only in the single-entry layout, so the multi-entry list
                // skips the description.
                if (descViews[0] != null) {
                    descViews[0].setText(newsList.get(0).description);
                    descViews[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, SINGLE_TEXT_SIZES [2] + getTextScale());
                }
            } else {
                //其他条目,使用小图片模式
                if (!TextUtils.isEmpty(newsList.get(i).picUrl)) {
                    // Entry i fills image and title slot i, shows row i - 1 and separator i - 1,
                    // and decodes at the square multiImageSize.
                    FrescoImageLoader.getInstance().loadThumbnailSized(newsList.get(i).picUrl,
                            R.drawable.public_multi_news_default, multiImageSize,
                            imageViews[i]);
                    layoutViews[i - 1].setVisibility(View.VISIBLE);
                    splitViews[i - 1].setVisibility(View.VISIBLE);
                    titleViews[i].setText(newsList.get(i).title);
                    titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, MULTI_TITLE_SIZES [i] + getTextScale());
                } else {
                    // Without a picture, the row and separator stay hidden and the entry's title
                    // is not set.
                    layoutViews[i - 1].setVisibility(View.GONE);
                    splitViews[i - 1].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Positions 1 and 2 get their own placeholder drawables; every other position, including 0,
     * gets the general one.
     */
    public final int getItemIconRes(final int count) {
        final int resId;
        switch (count) {
            case 1: {
                resId = R.drawable.public_news_item_time_default;
                break;
            }
            case 2: {
                resId = R.drawable.public_news_item_from_default;
                break;
            }
            default: {
                resId = R.drawable.public_news_item_default;
            }
        }
        return resId;
    }

    /**
     * Returns null for the version-6 layout, which fills no image slot.
     */
    public View getHeaderImageView() {
        return imageViews [0];
    }

    /**
     * Null in the multi-entry layout, which does not look up a total view.
     */
    public View getTotalView() {
        return totalView;
    }

    /**
     * Returns the internal array itself, so callers see the live slots and can change them.
     */
    public RelativeLayout [] getLayoutViews() {
        return layoutViews;
    }


    public int getVersion() {
        return publicNewsVersion;
    }
}
