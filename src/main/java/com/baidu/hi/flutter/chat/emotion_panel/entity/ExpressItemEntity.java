/*
 * Describes one emotion-panel item for JSON exchange through fastjson. It is either filled from
 * JSON through the no-argument constructor and setters, or built from an ExpressionInfo with a
 * type chosen by the caller. The type field holds one of the EMOTION_TYPE_ codes 1 to 5 declared
 * here.
 */
package com.baidu.hi.flutter.chat.emotion_panel.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.expression.ExpressionInfo;
import com.baidu.hi.utils.ExpressionHelper;

import newhome.BaseEntity;
import app.store.ExpressionLogic;

public class ExpressItemEntity extends BaseEntity {

    public static final int EMOTION_TYPE_NORMAL = 1;

    public static final int EMOTION_TYPE_BEAR = 2;

    public static final int EMOTION_TYPE_BEAR_IN_OFFICE = 3;

    public static final int EMOTION_TYPE_FAVORITE = 4;

    public static final int EMOTION_TYPE_CFACE = 5;

    /**
     * The Integer fields are boxed, so they stay null when their key is absent from the JSON,
     * whereas a primitive int would read as 0.
     */
    @JSONField(name = "type")
    private Integer type;

    @JSONField(name = "id")
    private String id;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "order")
    private Integer order;

    @JSONField(name = "pngPath")
    private String pngPath;

    @JSONField(name = "gifPath")
    private String gifPath;

    @JSONField(name = "suffix")
    private String suffix;

    @JSONField(name = "md5")
    private String md5;

    public ExpressItemEntity() {
    }

    public String getGifPath() {
        return gifPath;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public String getPngPath() {
        return pngPath;
    }

    public String getSuffix() {
        return suffix;
    }

    public Integer getType() {
        return type;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setPngPath(String pngPath) {
        this.pngPath = pngPath;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public ExpressItemEntity(ExpressionInfo expression, int type) {
        // The int argument is autoboxed into the Integer field, so items built this way never have
        // a null type.
        this.type = type;
        this.id = String.valueOf(expression.getId());
        this.name = expression.getName();
        this.order = expression.getOrder();
        // The PNG path is ExpressionLogic.EXPRESSION_PATH followed by the md5 and .png, so md5 abc
        // yields EXPRESSION_PATH plus abc.png.
        this.pngPath = ExpressionLogic.EXPRESSION_PATH + expression.getMd5() + ".png";
        this.gifPath = ExpressionHelper.getGifPath(expression.getMd5(), expression.getSuffix());
        // The suffix gets a leading dot only when it is non-empty, so gif becomes .gif, while a
        // null or empty suffix leaves the field null.
        if (!TextUtils.isEmpty(expression.getSuffix())) {
            this.suffix = "." + expression.getSuffix();
        }
        this.md5 = expression.getMd5();
    }
}
