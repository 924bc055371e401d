package com.baidu.hi.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MCImgInfo 的子类，用于处理用户上传的图片的信息
 * 
 */
public class CIImgInfo extends MCImgInfo {

    /**
     * 图片缩略图的宽度
     */
    private int thumbWidth = 0;

    /**
     * 图片缩略图的高度
     */
    private int thumbHeight = 0;

    /**
     * 图片大图的宽度
     */
    private int xlargeWidth;

    /**
     * 图片大图的高度
     */
    private int xlargeHeight;

    /**
     * A no-argument instance starts with both thumbnail and large-image dimensions at 0 and with
     * no parent fields set.
     */
    public CIImgInfo() {
    }

    /**
     * 
     * @param mcImgInfoList
     *            要转换的 MCImgInfo 集合
     */
    public static List<CIImgInfo> parseFromMCImgInfo(final List<MCImgInfo> mcImgInfoList) {
        if (mcImgInfoList == null) {
            return null;
        }
        List<CIImgInfo> outCIImgInfoList = new ArrayList<CIImgInfo>();

        for (MCImgInfo in : mcImgInfoList) {
            outCIImgInfoList.add(new CIImgInfo(in));
        }

        return outCIImgInfoList;
    }

    /**
     * copy constructor
     */
    public CIImgInfo(final MCImgInfo oParent) {
        this(oParent.getThumbnailUrl(), oParent.getImageWidth(), oParent.getImageHeight(), oParent.getXlargeUrl(),
                oParent.getXlargeSize(), oParent.getDisplayImgType(), oParent.getDisplayName());
    }

    /**
     * 初始化方法
     * 
     * @param defaultThumbnailUrl
     *            图片的默认缩略图的URL
     * @param defaultImageWidth
     *            默认图片的宽度
     * @param defaultImageHeight
     *            默认图片的高度
     * @param defaultXlargeUrl
     *            图片默认的大图URL
     * @param defaultXlargeSize
     *            图片默认的大小
     * @param displayImgType
     *            图片的展示类型
     * @param displayName
     *            图片名称
     */
    public CIImgInfo(final String defaultThumbnailUrl, final int defaultImageWidth, final int defaultImageHeight,
            final String defaultXlargeUrl, final long defaultXlargeSize, final int displayImgType,
            final String displayName) {
        super(defaultThumbnailUrl, defaultImageWidth, defaultImageHeight, defaultXlargeUrl, defaultXlargeSize,
                displayImgType, displayName);
    }

    /**
     * @return the thumbHeight
     */
    public int getThumbHeight() {
        return thumbHeight;
    }

    /**
     * @return the thumbWidth
     */
    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getXlargeHeight() {
        return xlargeHeight;
    }

    public int getXlargeWidth() {
        return xlargeWidth;
    }

    /**
     * 是否带有原图
     * 
     * @return true表示大图URL不为空且大小大于0
     */
    public boolean isUploadFullImage() {
        // Both conditions must hold: a URL with size 0, or a size with an empty URL, counts as no
        // full image.
        return !TextUtils.isEmpty(getXlargeUrl()) && getXlargeSize() > 0;
    }

    /**
     * @param thumbHeight
     *            the thumbHeight to set
     */
    public void setThumbHeight(final int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    /**
     * @param thumbWidth
     *            the thumbWidth to set
     */
    public void setThumbWidth(final int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    /**
     * @param xlargeHeight
     *            the xlargeHeight to set
     */
    public void setXlargeHeight(final int xlargeHeight) {
        this.xlargeHeight = xlargeHeight;
    }

    /**
     * @param xlargeWidth
     *            the xlargeWidth to set
     */
    public void setXlargeWidth(final int xlargeWidth) {
        this.xlargeWidth = xlargeWidth;
    }
}
