package com.baidu.hi.expression;

/**
 * An expression (sticker) of a package: its id, name, file md5 and suffix, its place in the package,
 * and, for built-in ones, the drawable (resId) and kind (type).
 */
public class ExpressionInfo {
    private String id;
    private String name;
    private String md5;
    private String suffix;
    private int order;
    public int resId;
    public int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "ExpressionInfo{id=" + id + ", name=" + name + ", md5=" + md5 + ", suffix=" + suffix + ", order=" + order
                + ", resId=" + resId + ", type=" + type + "}";
    }
}
