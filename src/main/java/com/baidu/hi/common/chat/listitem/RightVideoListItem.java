/*
 * Renders a video message sent by the current user: thumbnail, duration and size labels, and
 * upload progress. bindVideo looks up the message's active transaction in TransactionManager by
 * database id and message type. No transaction, or states 1 to 3, show the finished view with the
 * play icon. Other states show the cancel label with either a determinate bar or a spinner. The
 * progress bar and text are then tagged and registered with TransactionManager under one
 * "msgDbId@msgType" key.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.progress.CustomProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;

import app.chat.click.ChatItemClickDispatcher;
import app.config10.DisplayConfig;
import chat.message.TransactionCluster;
import chat.message.TransactionManager;

/**
 * 返回己方发送的视频消息
 */
public class RightVideoListItem extends ChatListRightItem {

  public SimpleDraweeView thumbView;

  public ProgressBar indeterminateProgress;

  public CustomProgressBar progressBar;

  public TextView progressText;

  public TextView cancelText;

  public TextView durationText;

  public TextView sizeText;

  public ImageView playIcon;

  public final VideoThumbLoader thumbLoader;

  public RightVideoListItem(Context context, int layoutMode, ChatListItemListener listener) {
    super(context, layoutMode, listener);
    this.layoutMode = R.layout.chat_listitem_right_video;
    // The type is always 46, whatever the caller passed.
    msgType = 46;

    thumbLoader = new VideoThumbLoader();
  }

  @Override
  public View createContentView(View convertView) {
    View layout = LayoutInflater.from(context).inflate(layoutMode, null);
    layout.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
    imageView = (SimpleDraweeView) layout.findViewById(R.id.chat_item_right_text_head);
    thumbView =  (SimpleDraweeView) layout.findViewById(R.id.chat_item_right_img);
    sendErrorView = layout.findViewById(R.id.chat_item_right_send_error);
    indeterminateProgress =  (ProgressBar) layout.findViewById(R.id.chat_item_right_video_indeterminate_pbr);
    progressBar =  (CustomProgressBar)layout.findViewById(R.id.chat_item_right_video_progress_pbr);
    progressText = (TextView)layout.findViewById(R.id.chat_item_right_video_progress_txt);
    sizeText = layout.findViewById(R.id.chat_item_right_video_size_txt);
    durationText = layout.findViewById(R.id.chat_item_right_video_duration_txt);
    playIcon =  (ImageView)layout.findViewById(R.id.chat_item_right_video_play_icon);
    sendingIcon = (ImageView) layout.findViewById(R.id.chat_item_sending_display);
    cancelText = layout.findViewById(R.id.chat_item_right_video_cancel_txt);
    // The sending icon starts hidden for this item.
    sendingIcon.setVisibility(View.GONE);
    layout.setTag(this);
    // Both labels shrink text uniformly from 12 down to 1 dip in 1 dip steps.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(sizeText, 1,12,1,TypedValue.COMPLEX_UNIT_DIP);
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(durationText, 1,12,1,TypedValue.COMPLEX_UNIT_DIP);
    return layout;
  }

  @Override
  public void resetViews() {
    super.bindAvatarAndClick();
    bindVideo();
  }

  @Override
  public void refreshView() {
    //刷新子类的逻辑处理
    new ChatItemClickDispatcher(context, this).runTypeAction();
    super.refreshView();
  }

  /**
   * 绑定视频状态
   */
  public final void bindVideo() {
    final VideoEntity entity = chatInfo.getVideoEntity();
    // Without a video entity nothing video-specific is bound, including the send-error view and
    // the progress registration below.
    if (entity == null) {
      return;
    }

    // The tag is thumbMD5, ".jpg" and the message ids joined as text; "ab", 1, 2, 0, 0 give
    // "ab.jpg1200".
    String tag = entity.thumbMD5 + ".jpg"
        + chatInfo.getBasemsgid() + chatInfo.getMsgid() + chatInfo.getSubId() + chatInfo.getCutCount();
    thumbView.setTag(tag);

    thumbLoader.loadVideoThumb(chatInfo,thumbView);

    // A null result means no transaction is active for this message, and it is shown as finished.
    final TransactionCluster clusterTra = TransactionManager.getInstance()
        .getActive(chatInfo.getMsgDbId(), chatInfo.getMsgType());

    VideoEntity.adjustImageViewSize(thumbView,
        entity.thumbSizeX, entity.thumbSizeY,
        DisplayConfig.getInstance().getIconSize(),
        DisplayConfig.getInstance().getBaseSize());

    if (entity.videoSize > 0) {
      sizeText.setVisibility(View.VISIBLE);
      sizeText.setText(Formatter.formatFileSize(context, entity.videoSize));
    } else {
      sizeText.setVisibility(View.GONE);
    }

    if (clusterTra == null) {
      // 事务缓存中没有记录，设置为执行完成
      playIcon.setVisibility(View.VISIBLE);
      indeterminateProgress.setVisibility(View.GONE);
      // INVISIBLE keeps the progress bar's layout space, while GONE collapses the other views.
      progressBar.setVisibility(View.INVISIBLE);
      progressText.setVisibility(View.GONE);
      durationText.setVisibility(View.VISIBLE);
      cancelText.setVisibility(View.GONE);

    } else {
      final int stage = clusterTra.getIndex();
      final int state = clusterTra.getState();
      final int type = clusterTra.getType();

      // States 1, 2 and 3 are shown exactly like the no-transaction case.
      if (state == 3
          || state == 1
          || state == 2) {
        playIcon.setVisibility(View.VISIBLE);
        indeterminateProgress.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.GONE);
        durationText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);

      } else {
        playIcon.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);

        // Only stage 3 with type 1 shows the determinate bar, reset to 0 and "0%". For example,
        // stage 3 with type 2, or stage 2 with type 1, shows the spinner instead.
        if (stage == 3 &&
            type == 1) {
          indeterminateProgress.setVisibility(View.GONE);
          progressBar.setVisibility(View.VISIBLE);
          progressText.setVisibility(View.VISIBLE);
          progressBar.setProgress(0.0F);
          progressText.setText("0%");
        } else {
          indeterminateProgress.setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.INVISIBLE);
          progressText.setVisibility(View.GONE);
        }

      }
    }

    int sentStatus = chatInfo.getSentStatus();
    // Sent statuses 1 to 5 hide the error view; any other value, such as 0 or 6, shows it.
    if (sentStatus != 1
        && sentStatus != 2
        && sentStatus != 3
        && sentStatus != 4
        && sentStatus != 5) {
      sendErrorView.setVisibility(View.VISIBLE);
    } else{
      sendErrorView.setVisibility(View.GONE);
    }


    durationText.setText(VideoEntity.getDurationStr(entity.videoDuration));
    // Both views get the same key, msgDbId and msgType joined by "@" (12 and 46 give "12@46"). The
    // views are registered with TransactionManager under that key, the same pair getActive was
    // queried with.
    progressBar.setTag(String.format("%s@%s", chatInfo.getMsgDbId(), chatInfo.getMsgType()));
    progressText.setTag(String.format("%s@%s", chatInfo.getMsgDbId(), chatInfo.getMsgType()));
    TransactionManager.getInstance().putProgressBar(
        String.format("%s@%s", chatInfo.getMsgDbId(), chatInfo.getMsgType()),
        progressBar);
    TransactionManager.getInstance().putStatusView(
        String.format("%s@%s", chatInfo.getMsgDbId(), chatInfo.getMsgType()),
        progressText);
    // The transaction state and stage are logged only when a transaction exists.
    if (clusterTra != null) {
      LogUtil.d("chat_list_item_video", "time->" + entity.videoDuration
          + "|state->" + clusterTra.getState() + "|stage->" + clusterTra.getIndex());
    }
  }

  @Override
  public void bindData(ChatInformation chatInfo) {
  }

  /**
   * Cancel label and thumbnail are exposed for callers outside this class.
   */
  public View getCancelView() {
    return cancelText;
  }

  public View getThumbView() {
    return thumbView;
  }

  @Override
  public View getBodyView() {
    return sendErrorView;
  }

  @Override
  public View getFooterView() {
    return null;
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
