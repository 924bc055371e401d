/*
 * Renders a received cloud-file chat message in the left-side common layout. createContentView
 * inflates the row and keeps the avatar and the file container. resetViews binds the base content,
 * fills the container through bindCloudFile, then binds the base view. bindCloudFile parses the
 * XML message body into a CloudFile, maps the name's suffix to a category, and builds the matching
 * item view with createCloudFileLayout. It then swaps that view into the container, so
 * createContentView must have run first.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 新版云文件左侧聊天ChatListItem
 */
public class LeftCloudFileListItem extends AppMsgBaseItem {

  public static final String TAG = "ChatListitemLeftCloudFile";

  public RelativeLayout cloudFileContainer;

  public LeftCloudFileListItem(Context context, int msgType,
      ChatListItemListener listener) {
    super(context, msgType, listener);
    layoutMode = R.layout.chat_listitem_left_common;
    // The type is always 16, whatever msgType the caller passes; that argument only reaches the
    // superclass constructor.
    this.msgType = 16;
  }



  @Override
  public View createContentView(View convertView) {
    View view = LayoutInflater.from(context).inflate(layoutMode,
        null);
    imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_left_text_head);
    cloudFileContainer = (RelativeLayout) view.findViewById(R.id.common_item);
    textView = (TextView)view.findViewById(R.id.chat_item_left_text_nickname);
    textView.setVisibility(View.GONE);
    // Tagging the row with this item lets a recycled row be mapped back to the item that owns its
    // views.
    view.setTag(this);
    return view;
  }

  @Override
  public void resetViews() {
    super.bindContent(chatInfo);
    // The file view is bound between the two base bindings: content first, then the file card,
    // then the shared view state.
    bindCloudFile(chatInfo,this);
    super.bindView(chatInfo);
  }

  public final CloudFileItemView createCloudFileLayout(int fileType) {
    CloudFileItemView cloudfileLayout;
    float textscale = getTextScale();
    // Categories 0 to 3 get a specialised view; any other value from getFileTypeCategory falls
    // back to the generic CloudFileItemView. Each call builds a new view, so every rebind creates
    // a fresh one.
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
        cloudfileLayout = new CloudFileItemView(context, textscale);
        break;
    }
    return cloudfileLayout;
  }

  public final void bindCloudFile(final ChatInformation chatInfo,
      LeftCloudFileListItem result) {
    // 解析内容
    String content = chatInfo.getMsgBody();
    CloudFile myCloudfile = CloudFile.parseXml(content);
    // On a failed parse the method returns before removeAllViews, so the container keeps whatever
    // it held before.
    if (myCloudfile == null) {
      LogUtil.e(TAG, "CloudFile.parseXml return null");
      return;
    }
    String fileName = myCloudfile.fileType;
    // Takes the text after the last dot, e.g. "report.pdf" gives "pdf". With no dot, lastIndexOf
    // gives -1, so the whole string is used.
    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
    int type = OpenFileUtil.getFileTypeCategory(suffix);

    // For a received message the file's imid is the other party's uid.
    myCloudfile.imid = chatInfo.getOppositeUid();
    // 构造文件内容layout
    CloudFileItemView cloudfilelayout = createCloudFileLayout(type);
    LogUtil.d(TAG, "cloudfilelayout is " + cloudfilelayout);
    // 初始化layout
    cloudfilelayout.initViews(myCloudfile);
    // Clearing before adding keeps exactly one file view in a recycled container.
    result.cloudFileContainer.removeAllViews();
    result.cloudFileContainer.addView(cloudfilelayout.itemView);

    // 设置layout listener
    cloudfilelayout.initListener(myCloudfile);
  }

  @Override
  public View getFooterView() {
    return null;
  }

  @Override
  public View getHeaderView() {
    // The file container doubles as the header view; footer and main view are null.
    return cloudFileContainer;
  }

  @Override
  public View getMainView() {
    return null;
  }

  @Override
  public void bindData(ChatInformation chatInfo) {
  }

}
