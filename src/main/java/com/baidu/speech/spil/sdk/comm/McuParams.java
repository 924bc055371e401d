/*
 * Holds main-picture settings passed as one object: a packed layout int, flags for showing names
 * and recognition text, a background image string and a resolution code. Values come from either
 * constructor, the public fields or the setters. None of these validate or decode the values.
 */
package com.baidu.speech.spil.sdk.comm;

public class McuParams {

    /**
     * Defaults to layout 0 (adaptive), names and recognition text hidden, and resolution 1 (high).
     * backgroundImg is left null.
     */
    public McuParams() {
        layoutParam = 0;
        showName = false;
        showAsr = false;
        resolution = 1;
    }

    /**
     * The parameter backgoundImg is stored in the field backgroundImg. Arguments are positional,
     * so the two ints layoutParam and resolution can be swapped without a compile error.
     */
    public McuParams(int layoutParam, boolean showName, boolean showAsr, String backgoundImg, int resolution) {
        this.layoutParam = layoutParam;
        this.showName = showName;
        this.showAsr = showAsr;
        this.backgroundImg = backgoundImg;
        this.resolution = resolution;
    }

    /**
     * 主画面布局
     * layoutParam 取值说明: layoutParam 低8位代表整个界面1、2、3、4、5、6、7、8分别代表满屏和九宫格等九种布局；其中3、4是混合布局；layoutParam 高8位代表特殊布局，
     * 比如焦点选中方式；画中画/上下大小屏方式，b9-b11代表方位，0、1、2、3、4、5、6、7、8分别代表中心、左、右、内左、内右、上、下、内上、内下，b12-b15 代表大画面子画面数。

     布局方式选择：
     (1)非演示方式：
     layout:
     0 —自适应（满足n^2的规则）
     1 - （1） 到（9） --- 1*1 ---- 3*3
     16：显示焦点画面占满：参数配 为0x10
     2-（2） --- 2*2
     3-(2) -- 画中画
     4 – （2）上下布局
     (2)混合方式：
     3 -- 画中画（3、4主画面部分采用对应的具体布局，0代表自适应布局）
     4 -- 上下大小屏
     */
    public int layoutParam;
    /**
     * (用户名show/hide)
     */
    public boolean showName;
    /**
     * (ASR show/hide)
     */
    public boolean showAsr;
    /**
     * 背景图片
     */
    public String backgroundImg;
    /**
     * (主画面分辨率0：低分辨率1：高分辨率)
     */
    public int resolution;

    /**
     * 获取主画面布局
     *
     * @return
     */
    public int getLayoutParam() {
        // Returns the packed int unchanged, and extracting its bit fields is left to callers. For
        // 0x10, layoutParam & 0xFF is 16, the focus layout listed above.
        return layoutParam;
    }

    /**
     * 设置主画面布局
     *
     * @param layout
     */
    public void setLayoutParam(int layout) {
        this.layoutParam = layout;
    }

    /**
     * 获取用户名show/hide
     *
     * @return
     */
    public boolean getShowName() {
        return showName;
    }

    /**
     * 设置用户名show/hide
     *
     * @param showName
     */
    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    /**
     * 获取ASR show/hide
     *
     * @return
     */
    public boolean getShowAsr() {
        return showAsr;
    }

    /**
     * 设置ASR show/hide
     *
     * @param showAsr
     */
    public void setShowAsr(boolean showAsr) {
        this.showAsr = showAsr;
    }

    /**
     * 获取主画面分辨率
     * 0：低分辨率
     * 1：高分辨率
     *
     * @return
     */
    public int getResolution() {
        return resolution;
    }

    /**
     * 设置主画面分辨率
     *
     * @param resolution 0：低分辨率
     *                   1：高分辨率
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * 获取主画面背景图片
     *
     * @return
     */
    public String getBackgoundImg() {
        // Bean introspection derives the property name backgoundImg from this getter and its
        // setter, not the field name backgroundImg.
        return backgroundImg;
    }

    /**
     * 设置主画面背景图片
     *
     * @param backgoundImg
     */
    public void setBackgoundImg(String backgoundImg) {
        this.backgroundImg = backgoundImg;
    }

    @Override
    public String toString() {
        return "McuParams{" +
                "layoutParam=" + layoutParam +
                ", showName='" + showName +
                ", showAsr=" + showAsr +
                ", backgroundImg=" + backgroundImg +
                '\'' +
                ", resolution=" + resolution +
                '}';
    }
}
