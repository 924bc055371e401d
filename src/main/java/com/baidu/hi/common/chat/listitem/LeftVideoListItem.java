/*
 * Renders a received video message as a thumbnail with duration and size labels. createContentView
 * inflates the left video layout, keeps the thumbnail and the two labels, and sets both labels to
 * shrink text between 1 and 12 dip. resetViews runs the base content and view binding, then, if
 * the message carries a VideoEntity, tags and sizes the thumbnail. It then hands the thumbnail to
 * this item's VideoThumbLoader and fills the labels.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import app.config10.DisplayConfig;

/**
 * 返回对方发送的视频消息
 */
public class LeftVideoListItem extends AppMsgBaseItem {
  public SimpleDraweeView thumbView;

  public TextView durationView;

  public TextView sizeView;

  public final VideoThumbLoader thumbLoader;

  public LeftVideoListItem(Context context, int layoutMode, ChatListItemListener listener) {
    super(context, layoutMode, listener);
    this.layoutMode = R.layout.chat_listitem_left_video;
    // The type depends on the message: 45 for group or topic chats, 44 otherwise; it is read from
    // chatInfo at construction.
    msgType = chatInfo.isGroupOrTopicChat() ?
        45 : 44;
    thumbLoader = new VideoThumbLoader();
  }

  @Override
  public View createContentView(View convertView) {
    View layout = LayoutInflater.from(context).inflate(layoutMode, null);
    imageView = (SimpleDraweeView) layout.findViewById(R.id.chat_item_left_text_head);
    thumbView =  (SimpleDraweeView) layout.findViewById(R.id.chat_item_left_text_img);
    textView = (TextView)layout.findViewById(R.id.chat_item_left_text_nickname);
    sizeView = layout.findViewById(R.id.chat_item_left_video_size_txt);
    // Uniform auto-size lets the label text shrink from 12 down to 1 dip in 1 dip steps to fit the
    // view.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(sizeView, 1,12,1,TypedValue.COMPLEX_UNIT_DIP);
    durationView = layout.findViewById(R.id.chat_item_left_video_duration_txt);
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(durationView, 1,12,1,TypedValue.COMPLEX_UNIT_DIP);
    textView.setVisibility(View.GONE);
    layout.setTag(this);

    return layout;
  }

  @Override
  public void resetViews() {
    super.bindContent(chatInfo);
    super.bindView(chatInfo);

    final VideoEntity entity = chatInfo.getVideoEntity();
    // The base bindings have already run, so avatar and bubble are shown even when the message has
    // no video entity.
    if (entity == null) {
      return;
    }

    // The tag joins the thumbnail MD5, ".jpg" and the message ids as text. For example, thumbMD5
    // "ab", basemsgid 1, msgid 2, subId 0 and cutCount 0 give "ab.jpg1200". It is set before
    // loadVideoThumb runs.
    String tag = entity.thumbMD5 + ".jpg"
        + chatInfo.getBasemsgid() + chatInfo.getMsgid() + chatInfo.getSubId() + chatInfo.getCutCount();
    thumbView.setTag(tag);

    // The thumbnail view is sized from the entity's thumbnail width and height together with the
    // display config's icon and base sizes.
    VideoEntity.adjustImageViewSize(thumbView,
        entity.thumbSizeX, entity.thumbSizeY,
        DisplayConfig.getInstance().getIconSize(),
        DisplayConfig.getInstance().getBaseSize());
    thumbLoader.loadVideoThumb(chatInfo, thumbView);
    durationView.setText(VideoEntity.getDurationStr(entity.videoDuration));
    // The size label shows only for a positive byte count; 0 or a negative size hides it.
    if (entity.videoSize > 0) {
      sizeView.setVisibility(View.VISIBLE);
      sizeView.setText(Formatter.formatFileSize(context, entity.videoSize));
    } else {
      sizeView.setVisibility(View.GONE);
    }
  }

  @Override
  public void bindData(ChatInformation chatInfo) {
  }

  @Override
  public View getFooterView() {
    // Footer and header both return the thumbnail view.
    return thumbView;
  }

  @Override
  public View getHeaderView() {
    return thumbView;
  }

  @Override
  public View getMainView() {
    return null;
  }
}
