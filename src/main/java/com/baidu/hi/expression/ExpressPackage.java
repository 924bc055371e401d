/*
 * A model for one expression package: a type code, lists of expression names, resource ids and gif
 * file names, plus position and layout data. The named predicates wrap the raw type checks.
 * isDefaultPackage is isType1, isDownloadPackage is isType3, isCustomPackage is isType4, and
 * isUrlPackage is isSpecialType, which accepts TYPE_2 or TYPE_5.
 */
package com.baidu.hi.expression;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.util.List;

/**
 * 表情包数据模型
 */
public class ExpressPackage {
    /**
     * 表情包类型
     */
    @IntDef(value = {TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_5})
    public @interface ExpressType {}

    /**
     * These five values are the only ones the ExpressType IntDef admits, and lint checks this only
     * at build time.
     */
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_4 = 4;
    public final static int TYPE_5 = 5;

    public final static String CODE_A1 = "A1";
    public final static String CODE_A2 = "A2";
    public final static String CODE_A3 = "A3";
    public final static String CODE_A5 = "A5";

    public final static String NAME_DEFAULT_PACKAGE = "黄豆表情";
    public final static String NAME_OFFICE_BEAR_PACKAGE = "办公熊表情";
    public final static String NAME_BUBBLE_BEAR_PACKAGE = "气泡熊表情";

    public final static String NAME_FAVORITE_PACKAGE = "收藏表情";
    public final static String NAME_OTHER_PACKAGE = "其他表情";

    public ExpressPackage() {
    }

    public int id;
    public String name;
    public @ExpressType
    int expType;
    /**
     * By default a package shows the delete key and does not need a download.
     */
    public boolean emojShowDelete = true;
    public boolean isNeedDownload = false;
    public List<String> expression;//表情转义后对应的表情名称
    public List<Integer> expressionRes; //表情对应资源ID的列表
    public String gifBaseUrl;
    public List<String> gifRes;

    public int position; //包位置
    public int packageIndex; //表情包索引值
    /**
     * Downloaded packages that were not unpacked from the app itself read their emotions from the
     * package cache; the flag is false unless a caller sets it.
     */
    public boolean builtIn;
    public int layoutType; //表情格子的布局类型，复制到包内每个表情

    /**
     * 特殊类型判断
     * @return true：是 ，false:否
     */
    public boolean isSpecialType() {
        // True for exactly two codes, e.g. expType 5 gives true and expType 3 gives false.
        return (expType == TYPE_2 || expType == TYPE_5);
    }

    /**
     * 特殊的Type判断
     * @return true：是 ，false:否
     */
    public boolean isType4() {
        return expType == TYPE_4;
    }

    public boolean isType1() {
        return expType == TYPE_1;
    }

    public boolean isType3() {
        return expType == TYPE_3;
    }

    /** 黄豆表情（默认表情包） */
    public boolean isDefaultPackage() {
        return isType1();
    }

    /** 下载的表情包 */
    public boolean isDownloadPackage() {
        return isType3();
    }

    /** 收藏（自定义）表情 */
    public boolean isCustomPackage() {
        return isType4();
    }

    /** 表情图片由 gifBaseUrl + gifRes 拼成地址的表情包 */
    public boolean isUrlPackage() {
        return isSpecialType();
    }

    @NonNull
    @Override
    public String toString() {
        // builtIn and layoutType are not printed.
        return "ExpressPackage{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", expType=" + expType +
                ", emojShowDelete=" + emojShowDelete +
                ", isNeedDownload=" + isNeedDownload +
                ", expression=" + expression +
                ", expressionRes=" + expressionRes +
                ", gifBaseUrl='" + gifBaseUrl + '\'' +
                ", gifRes=" + gifRes +
                ", position=" + position +
                ", packageIndex=" + packageIndex +
                '}';
    }
}
