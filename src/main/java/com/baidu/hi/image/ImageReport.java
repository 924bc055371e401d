/*
 * Wraps an ImageReportItem as a LocalLog entry: the constructor stores the item and sets the log
 * type, prepareContent copies the item's values into one header and a set of body fields, and
 * isReportImmediately decides from the item's validity whether to report at once. The item field
 * is final, but its getters are read on every prepareContent call, so later changes to the item
 * show up in the next content built.
 */
package com.baidu.hi.image;

import com.baidu.hi.entity.LocalLog;

import app.config10.ImageReportItem;

/**
 * @Description: 图片消息上报实体
 * @Package com.baidu.hi.image
 */

public class ImageReport extends LocalLog implements Cloneable {
    public static final String TAG = "ImageReport";
    public final ImageReportItem imageInfo;

    public ImageReport(ImageReportItem imageReportItem) {
        super();
        this.imageInfo = imageReportItem;
        setLogType(3);
    }

    @Override
    public ImageReportItem clone() {
        // Returns a copy of the wrapped item, not a new ImageReport, which the covariant return
        // type allows.
        return imageInfo.clone();
    }

    @Override
    public void prepareContent() {
        super.prepareContent();

        addHeader("action", imageInfo.getReportType());

        addBody("retcode", imageInfo.getDirection());
        // resultDetail is sent only when the direction value is nonzero.
        if (imageInfo.getDirection() != 0) {
            addBody("resultDetail", imageInfo.getScene());
        }
        addBody("trans_type", imageInfo.getOperation());
        addBody("pic_id", imageInfo.getImageUrl());

        addBody("pic_type", imageInfo.getChannel());
        addBody("chat_type", imageInfo.getCacheState());
        addBody("chat_id", imageInfo.getStartTime());

        addBody("pic_size", imageInfo.getDuration());
        addBody("time_cost", imageInfo.getContentLength());
        addBody("relay_server", imageInfo.getErrorMessage());

        addBody("relay_type", imageInfo.getStatus());
        addBody("is_retry", imageInfo.getFinishedFlag());
        addBody("progress", imageInfo.getSize());

        addBody("is_piece", imageInfo.isReused() ? 1 : 0);
        addBody("piece_size", imageInfo.getErrorType());
        addBody("is_final", imageInfo.getErrorCode());

        // param is left out when the extras are null or empty.
        if (imageInfo.getExtras() != null
                && !imageInfo.getExtras().isEmpty()) {
            addBody("param", imageInfo.getExtras());
        }
    }

    @Override
    public boolean isReportImmediately() {
        // True when the item is not valid for the operation.
        return !imageInfo.isValidForOperation();
    }
}
