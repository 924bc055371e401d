/*
 * Renders a cloud-file message sent by the current user in the right-side common layout.
 * createContentView hides the nickname and keeps the avatar and the content container. resetViews
 * binds avatar and click handling, then bindCloudFile parses the XML message body into a CloudFile
 * and picks a view by file-name suffix. It builds that view, initialises it, and swaps it into the
 * container. Unlike the left-side item, the file's imid is set to the logged-in user's id.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

/**
 * 新版云文件右侧聊天ChatListItem
 */
public class RightCloudFileListItem extends ChatListRightItem {

  public static final String TAG = "ChatListitemRightCloudFile";

  public RelativeLayout contentContainer;

  public RightCloudFileListItem(Context context, int layoutRes,
      ChatListItemListener listener) {
    super(context, layoutRes, listener);
    layoutMode = R.layout.chat_listitem_right_common;
    // The type is always 22, whatever the caller passed; layoutRes only reaches the superclass
    // constructor.
    this.msgType = 22;
  }

  @Override
  public View createContentView(View convertView) {
    View view = LayoutInflater.from(context).inflate(layoutMode, null);
    // The nickname is hidden straight away, so no field is kept for it.
    view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
    imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);
    contentContainer = (RelativeLayout) view.findViewById(R.id.common_item);
    view.setTag(this);
    return view;
  }

  public final CloudFileItemView createCloudFileLayout(final int fileType) {
    CloudFileItemView cloudfileLayout;
    float textscale = getTextScale();
    // Same mapping as the left-side item: categories 0 to 3 get dedicated views, and anything else
    // gets the generic CloudFileItemView.
    switch (fileType) {
      case 0:
        cloudfileLayout = new CloudDocFileListItem(context, textscale);
        break;
      case 1:
        cloudfileLayout = new CloudImageItemView(context, textscale);
        break;
      case 2:
        cloudfileLayout = new ChatListCloudMusicItem(context, textscale);
        break;
      case 3:
        cloudfileLayout = new CloudMovieFileItem(context, textscale);
        break;
      default:
        cloudfileLayout = new CloudFileItemView(context,textscale);
        break;
    }
    return cloudfileLayout;
  }

  @Override
  public void resetViews() {
    super.bindAvatarAndClick();
    bindCloudFile(chatInfo,this);
  }

  public final void bindCloudFile(ChatInformation chatInfo,
      RightCloudFileListItem result) {
    // 解析内容
    String content = chatInfo.getMsgBody();
    CloudFile myCloudfile = CloudFile.parseXml(content);
    if (myCloudfile == null) {
      LogUtil.e(TAG, "CloudFile.parseXml return null");
      // Returning here skips removeAllViews, so a recycled container keeps its previous file view.
      return;
    }
    String fileName = myCloudfile.fileType;
    // The text after the last dot is the suffix ("a.mp3" gives "mp3"); a name with no dot is used
    // whole, since -1 + 1 is 0.
    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
    int type = OpenFileUtil.getFileTypeCategory(suffix);

    // For a sent message the file's imid is the current account's user id, not the other party's.
    myCloudfile.imid = AccountManager2.getInstance().getUserIdValue();
    // 构造文件内容layout
    CloudFileItemView cloudfilelayout = createCloudFileLayout(type);
    LogUtil.d(TAG, "cloudfilelayout is " + cloudfilelayout);
    // 初始化layout
    cloudfilelayout.initViews(myCloudfile);
    // Clearing first leaves exactly one file view in the container.
    result.contentContainer.removeAllViews();
    result.contentContainer.addView(cloudfilelayout.itemView);

    // 设置layout listener
    cloudfilelayout.initListener(myCloudfile);
  }

  @Override
  public View getBodyView() {
    return null;
  }

  @Override
  public View getFooterView() {
    return null;
  }

  @Override
  public View getHeaderView() {
    // The content container is reported as the header; body, footer and main views are null.
    return contentContainer;
  }

  @Override
  public View getMainView() {
    return null;
  }

  @Override
  public void bindData(ChatInformation chatInfo) {
  }
}
