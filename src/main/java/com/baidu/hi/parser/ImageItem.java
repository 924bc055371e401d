/*
 * Holds an image's attributes as read from one XML tag: digests, names, format, sizes, dimensions
 * and two URLs. createMediaItem fills every field from the current tag, getDCContent picks the
 * best text to stand for the image, and toString prints all fields for logging. Most values stay
 * raw strings; only o_size is turned into a number.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.content.DCContent;

import org.xmlpull.v1.XmlPullParser;

public class ImageItem extends DCContent {
    private static final long serialVersionUID = -7199418481234029058L;

    private static final String TAG_IMG_URL = "url";
    private static final String TAG_IMG_O_URL = "o_url";

    private static final String TAG_IMG_ATT_MD5 = "md5";
    private static final String TAG_IMG_T = "t";
    private static final String TAG_IMG_N = "n";
    private static final String TAG_IMG_O_MD5 = "o_md5";
    private static final String TAG_IMG_O_SIZE = "o_size";
    private static final String TAG_IMG_O_T = "o_t";
    private static final String TAG_IMG_W = "w";
    private static final String TAG_IMG_H = "h";
    private static final String TAG_IMG_O_W = "o_w";
    private static final String TAG_IMG_O_H = "o_h";

    private String mMd5;
    private String mT;
    private String mN;
    private String mOMd5;
    private long mOSize;
    private String mOt;
    private String mW;
    private String mH;
    private String mOw;
    private String mOh;
    private String mUrl;
    private String mOUrl;

    public ImageItem() {
        super();
    }
    @Override
    public MediaItem createMediaItem(XmlPullParser parser) {
        // When the base class returns null, none of the fields below are read and the caller gets
        // null rather than this item.
        if (super.createMediaItem(parser) == null) {
            return null;
        }
        // getAttributeValue returns null for an absent attribute, so each call here overwrites the
        // field, even with null, whenever the base parse succeeds.
        mMd5 = parser.getAttributeValue(null, TAG_IMG_ATT_MD5);
        mT = parser.getAttributeValue(null, TAG_IMG_T);
        mN = parser.getAttributeValue(null, TAG_IMG_N);
        mOMd5 = parser.getAttributeValue(null, TAG_IMG_O_MD5);
        String size = parser.getAttributeValue(null, TAG_IMG_O_SIZE);
        // isDigitsOnly rejects signs and other characters, so values such as "-1" or "12k" leave
        // mOSize at its previous value, which is 0 if it was never set. A digits-only value beyond
        // the long range still makes Long.parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
            mOSize = Long.parseLong(size);
        }
        mOt = parser.getAttributeValue(null, TAG_IMG_O_T);
        mW = parser.getAttributeValue(null, TAG_IMG_W);
        mH = parser.getAttributeValue(null, TAG_IMG_H);
        mOw = parser.getAttributeValue(null, TAG_IMG_O_W);
        mOh = parser.getAttributeValue(null, TAG_IMG_O_H);
        mUrl = parser.getAttributeValue(null, TAG_IMG_URL);
        // o_url is stored in mOUrl, which toString prints.
        mOUrl = parser.getAttributeValue(null, TAG_IMG_O_URL);

        return this;
    }

    /**
     * 构造函数
     *
     * @param id 唯一标识
     */
    public ImageItem(String id) {
        super(id);
    }

    /**
     * 设置图片高度
     *
     * @param h 图片高度
     */
    public void setH(String h) {
        this.mH = h;
    }

    /**
     * 设置图片md5字段
     *
     * @param md5 图片md5字段
     */
    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    /**
     * 获取图片md5字段
     *
     * @return 图片md5字段
     */
    @Override
    public String getMd5() {
        return mMd5;
    }

    /**
     * 设置图片名字
     *
     * @param n 图片名字
     */
    public void setN(String n) {
        this.mN = n;
    }

    /**
     * 设置图片oh
     *
     * @param oh 图片oh
     */
    public void setOh(String oh) {
        this.mOh = oh;
    }

    /**
     * 设置图片格式
     *
     * @param t 图片格式
     */
    public void setT(String t) {
        this.mT = t;
    }

    /**
     * 设置图片宽度
     *
     * @param w 图片宽度
     */
    public void setW(String w) {
        this.mW = w;
    }

    /**
     * 设置图片ot
     *
     * @param ot 图片ot
     */
    public void setOt(String ot) {
        this.mOt = ot;
    }

    /**
     * 获取图片高度
     *
     * @return 图片高度
     */
    public String getH() {
        return mH;
    }

    /**
     * 获取图片名字
     *
     * @return 图片名字
     */
    public String getN() {
        return mN;
    }

    /**
     * 获取图片oh
     *
     * @return 图片oh
     */
    public String getOh() {
        return mOh;
    }

    /**
     * 获取图片ot
     *
     * @return 图片ot
     */
    public String getOt() {
        return mOt;
    }

    /**
     * 获取图片原宽度
     *
     * @return 图片原宽度
     */
    public String getOw() {
        return mOw;
    }

    /**
     * 获取图片格式
     *
     * @return 图片格式
     */
    public String getT() {
        return mT;
    }

    /**
     * 获取图片宽度
     *
     * @return 图片宽度
     */
    public String getW() {
        return mW;
    }

    /**
     * 设置图片原宽度
     *
     * @param ow 图片原宽度
     */
    public void setOw(String ow) {
        this.mOw = ow;
    }

    /**
     * 获取图片地址
     *
     * @return 图片地址
     */
    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * 设置图片地址
     *
     * @param url 图片地址
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public CharSequence getDCContent() {
        // Prefers the URL, then the md5, and only then the base content. For example, with url
        // empty and md5 "abc" the result is "abc"; if both are empty, the base class decides.
        if (!TextUtils.isEmpty(getUrl())) {
            return getUrl();
        } else if (!TextUtils.isEmpty(getMd5())) {
            return getMd5();
        } else {
            return super.getDCContent();
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field, including o_md5, o_size and o_url, for the debug logs written by the
        // engines.
        return "ImageItem{" +
                "mMd5='" + mMd5 + '\'' +
                ", mT='" + mT + '\'' +
                ", mN='" + mN + '\'' +
                ", mOMd5='" + mOMd5 + '\'' +
                ", mOSize=" + mOSize +
                ", mOt='" + mOt + '\'' +
                ", mW='" + mW + '\'' +
                ", mH='" + mH + '\'' +
                ", mOw='" + mOw + '\'' +
                ", mOh='" + mOh + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mOUrl='" + mOUrl + '\'' +
                '}';
    }
}
