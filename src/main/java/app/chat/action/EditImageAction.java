/*
 * Opens the image preview of a chat item with a flag asking it to edit the image once downloaded,
 * then reports the image download with code "3". The constructor finds which image of the
 * unwrapped item matches the first image of the item it was given. perform uses that index both
 * for the preview and for the report.
 */
package app.chat.action;

import android.content.Context;
import android.os.Bundle;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.MCImgInfo;

import java.util.List;
import java.util.Objects;

import app.elrilor.ListItemProcessor;
import app.elrilor.ListItemUtils;
import app.chat.image.ChatImageUtils;
import chatitem.ImageTouchListener;

public class EditImageAction implements LongClickAction, ListItemProcessor {
    public final Context context;
    public final ChatItemBase item;
    public final int imageIndex;

    public EditImageAction(Context context, ChatItemBase item) {
        this.context = context;
        // The field holds the unwrapped item, while the lookup just below still reads the argument
        // as passed.
        this.item = process(item);
        List<CIImgInfo> longListimgInfos = item.getChatInformation().getImgInfoList();
        // The first image entry of the passed item is cast to MCImgInfo, so the list must be
        // non-empty and hold that type or the constructor throws.
        MCImgInfo mcImgInfo = (MCImgInfo) longListimgInfos.get(0);

        List<CIImgInfo> itemListImgInfos = this.item.getChatInformation().getImgInfoList();
        int imageIndex = 0;
        if (itemListImgInfos != null) {
            for (int index = 0; index < itemListImgInfos.size(); index++) {
                // A match needs both the thumbnail URL and the extra-large URL to be equal;
                // Objects.equals lets two null URLs match. Example: if the third entry matches,
                // imageIndex becomes 2. With no match or a null list it stays 0.
                if (Objects.equals(mcImgInfo.getThumbnailUrl(), itemListImgInfos.get(index).getThumbnailUrl()) && Objects.equals(mcImgInfo.getXlargeUrl(), itemListImgInfos.get(index).getXlargeUrl())) {
                    imageIndex = index;
                    break;
                }
            }
        }
        this.imageIndex = imageIndex;
    }

    @Override
    public void perform() {
        Bundle extras = new Bundle();
        extras.putBoolean("EDIT_IMAGE_AFTER_DOWNLOAD", true);
        ImageTouchListener touchListener = new ImageTouchListener(context, item, imageIndex);
        touchListener.openPreview(null, extras);
        List<CIImgInfo> imgList = item.getChatInformation().getImgInfoList();
        // Reporting is skipped when the list is null or has no entry at imageIndex; the preview
        // above has already been opened either way.
        if (imgList != null && imgList.size() > imageIndex) {
            CIImgInfo imgInfo = imgList.get(imageIndex);
            ChatImageUtils.reportImageDownload(item.getChatInformation(), imgInfo, "3");
        }
    }

    @Override
    public ChatItemBase process(ChatItemBase item) {
        return ListItemUtils.unwrapListItem(this, item);
    }
}
