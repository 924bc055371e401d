/*
 * Holds one image's thumbnail URL, pixel size, large-image URL and size, and display fields, and
 * converts lists of them to and from a stored string. parseEntityFromDb first reads the text as a
 * JSON array under the @JSONField names that generateJsonStringForDb writes. When that fails or
 * yields nothing, it falls back to parseThumbnailsFromDb for the "thumbnail;width;height;" format.
 * Fallback entries are built through the seven-argument constructor and carry the caller's
 * large-image URL, size, display type and name. JSON-parsed entries keep only what the JSON held
 * and ignore those arguments.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放thumbnail信息的类
 */

public class MCImgInfo extends ArHolderA implements Serializable{

    private static final String TAG = "MCImgInfo";

    @JSONField(name = "thumbnailUrl")
    private String thumbnailUrl;

    @JSONField(name = "imageWidth")
    private int imageWidth;

    @JSONField(name = "imageHeight")
    private int imageHeight;

    @JSONField(name = "xlargeUrl")
    private String xlargeUrl;

    @JSONField(name = "xlargeSize")
    private long xlargeSize;

    @JSONField(name = "displayImgType")
    private int displayImgType;

    @JSONField(name = "displayName")
    private String displayName;

    /**
     * Returns null for an empty source or the literal text "null"; otherwise it returns a list,
     * which may be empty. JSON entries without a usable thumbnail are dropped, except those with
     * display type 11.
     */
    @Nullable
    public static List<MCImgInfo> parseEntityFromDb(final String source, final String remoteImgUrl, long xlargeImgSize, int displayImgType, String displayName) {
        if (TextUtils.isEmpty(source) || "null".equals(source)) {
            return null;
        }
        try {
            final List<MCImgInfo> imgInfoList = JSON.parseArray(source, MCImgInfo.class);
            if (imgInfoList == null || imgInfoList.isEmpty()) {
                return parseThumbnailsFromDb(source, remoteImgUrl, xlargeImgSize, displayImgType, displayName);
            }

            // 没有缩略图的条目除类型11外都去掉
            for (int i = imgInfoList.size() - 1; i >= 0; i--) {
                // The loop runs from the end so that removing index i does not shift entries that
                // have not been visited yet.
                final MCImgInfo imgInfo = imgInfoList.get(i);
                final String url = imgInfo.getThumbnailUrl();
                // A thumbnail URL of the text "null" counts as missing, as in the source check
                // above.
                if ((TextUtils.isEmpty(url) || "null".equals(url)) && imgInfo.getDisplayImgType() != 11) {
                    imgInfoList.remove(i);
                }
            }
            return imgInfoList;
        } catch (JSONException e) {
            LogUtil.d(TAG, "", e);
            // Non-JSON text such as "a.jpg;120;90;" throws here and is parsed again in the
            // semicolon format.
            return parseThumbnailsFromDb(source, remoteImgUrl, xlargeImgSize, displayImgType, displayName);
        }
    }

    /**
     * Reads only the leading run of digits: "120.jpg" gives 120, and "abc" or an empty string
     * gives 0. A digit run too long for int throws NumberFormatException, which the catch in
     * parseThumbnailsFromDb takes.
     */
    private static int parseInt(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        String result = "";
        for (int i = 0; i < s.length(); ++i) {
            if (!Character.isDigit(s.charAt(i))) {
                break;
            }
            result += s.charAt(i);
        }

        if (TextUtils.isEmpty(result)) {
            return 0;
        } else {
            return Integer.parseInt(result);
        }

    }

    //thumbnail;width;height;
    public static List<MCImgInfo> parseThumbnailsFromDb(final String source, final String remoteImgUrl, long xlargeImgSize, int displayImgType, String displayName) {

        final List<MCImgInfo> ret = new ArrayList<>();
        try {
            // split drops trailing empty strings, so "a.jpg;120;90;" gives three segments and a
            // source made only of semicolons gives none.
            final String[] thumbnailsSegment = source.split(";");
            if (thumbnailsSegment.length == 0) {
                return ret;
            }

            // A segment count that is not a multiple of three is accepted only as one bare URL,
            // stored with width and height 0. Any other such count, for example two segments,
            // returns an empty list.
            if (thumbnailsSegment.length % 3 != 0) {
                if (thumbnailsSegment.length == 1) { // only one thumbnail
                    int width = 0;
                    int height = 0;
                    String thumbnailUrl = thumbnailsSegment[0];
                    String imgUrlPre = thumbnailUrl;

                    final MCImgInfo imgInfo = new MCImgInfo(imgUrlPre, width, height, remoteImgUrl, xlargeImgSize, displayImgType, displayName);
                    ret.add(imgInfo);
                }
                return ret;
            }

            // Each pass takes one triple: i is the URL, i+1 the width and i+2 the height, and then
            // i advances by three. If the URL has no dot, the extension from the last dot of the
            // width or height segment is appended at most once. For example, "abc;120.jpg;90"
            // gives URL "abc.jpg", width 120 and height 90.
            for (int i = 0; i < thumbnailsSegment.length; ) {
                String imgUrlPre = thumbnailsSegment[i];
                int imgWidth = 0;
                int imgHeight = 0;
                final int nextIndex = i + 1;
                if (!TextUtils.isEmpty(thumbnailsSegment[nextIndex])) {
                    if (thumbnailsSegment[nextIndex].contains(".") && imgUrlPre != null && !imgUrlPre.contains(".")) {
                        final int dotIndex = thumbnailsSegment[nextIndex].lastIndexOf(".");
                        imgUrlPre += thumbnailsSegment[nextIndex].substring(dotIndex);
                    }
                    imgWidth = parseInt(thumbnailsSegment[nextIndex]);
                }
                i++;
                final int heightIndex = i + 1;
                if (!TextUtils.isEmpty(thumbnailsSegment[heightIndex])) {
                    if (thumbnailsSegment[heightIndex].contains(".") && imgUrlPre != null && !imgUrlPre.contains(".")) {
                        final int dotIndex = thumbnailsSegment[heightIndex].lastIndexOf(".");
                        imgUrlPre += thumbnailsSegment[heightIndex].substring(dotIndex);
                    }
                    imgHeight = parseInt(thumbnailsSegment[heightIndex]);
                }
                i++;
                i++;
                final MCImgInfo imgInfo = new MCImgInfo(imgUrlPre, imgWidth, imgHeight, remoteImgUrl, xlargeImgSize, displayImgType, displayName);
                ret.add(imgInfo);
            }
            return ret;
        } catch (Exception e) {
            final int len = ret.size() - (ret.size() % 3);
            LogUtil.e(TAG, "valid count " + len, e);
            return ret.subList(0, len);
        }
    }

    //只有图片路径，不知道长宽
    public MCImgInfo(String thumbnailUrl) {
        // Only the URL is set; the sizes stay 0 and the other fields stay null.
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * An empty URL is stored as "" and an empty display name as MessageChat.PICTURE_LABEL. Neither
     * field is null after this constructor.
     */
    public MCImgInfo(String thumbnailUrl, int imageWidth, int imageHeight, String xLargeUrl, long xlargeSize, int displayImgType, String displayName) {
        if (TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailUrl = "";
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = MessageChat.PICTURE_LABEL;
        }
        this.thumbnailUrl = thumbnailUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // parseThumbnailsFromDb passes the same remote URL and size for every entry of one source
        // string.
        this.xlargeUrl = xLargeUrl;
        this.xlargeSize = xlargeSize;
        this.displayImgType = displayImgType;
        this.displayName = displayName;
    }

    /**
     * Gives JSON.parseArray a no-argument constructor for building entries before their fields are
     * filled.
     */
    public MCImgInfo() {}

    public static String generateJsonStringForDb(final List<MCImgInfo> infoList) {
        return JSON.toJSONString(infoList);
    }


    /**
     * Copies the list but not its elements; this compiles only because CIImgInfo is a subtype of
     * MCImgInfo. A null argument throws from the ArrayList constructor.
     */
    public static List<MCImgInfo> parseFromCIImg(List<CIImgInfo> ciImgInfoList) {
        return new ArrayList<>(ciImgInfoList);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayImgType() {
        return displayImgType;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayImgType(int displayImgType) {
        this.displayImgType = displayImgType;
    }


    public String getXlargeUrl() {
        return xlargeUrl;
    }

    public void setXlargeUrl(String xlargeUrl) {
        this.xlargeUrl = xlargeUrl;
    }

    public long getXlargeSize() {
        return xlargeSize;
    }

    public void setXlargeSize(long xlargeSize) {
        this.xlargeSize = xlargeSize;
    }

    @NonNull
    @Override
    public String toString() {
        return "MCImgInfo{" +
                "thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", xlargeUrl='" + xlargeUrl + '\'' +
                ", xlargeSize=" + xlargeSize +
                ", displayImgType=" + displayImgType +
                ", displayName='" + displayName + '\'' +
                '}';
    }

}
