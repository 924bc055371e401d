/*
 * Node in a public-account menu tree: each button has a type string, a name, a key or URL, a
 * checked flag and child buttons. The type constants name the kinds a button can take. subButtons
 * starts as an empty LinkedList. Adding and clearing act on whichever list is current, and
 * setSubButtons can replace it.
 */
package com.baidu.hi.entity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 公众号菜单实体类
 */
public class PublicButton implements Serializable {

    public final static String TYPE_BUTTON = "button";

    public final static String TYPE_TEXT = "text";

    public final static String TYPE_APP = "app";

    /**
     * 客户端点击
     */
    public final static String TYPE_CLICK = "click";

    public final static String TYPE_VIEW = "view";

    /**
     * 带多选框的类型
     */
    public final static String TYPE_CHECK_BOX = "checkbox";

    private String type; // 按钮类型
    private String name; // 按钮描述
    private String keyOrUrl; // 按钮键值或链接
    /**
     * setSubButtons can replace this with another list or null. With null, hasSubButtons,
     * addSubButton and clearSubButtons throw, while getNameMaxLength returns 0.
     */
    private List<PublicButton> subButtons = new LinkedList<PublicButton>(); // 子按钮
    private static final long serialVersionUID = 1L;

   private boolean checked = false;

    /**
     * 获取所有子菜单中的name字段中最大的长度
     *
     * @return int
     */
    public int getNameMaxLength() {
        // Returns 0 for a null or empty child list. Every child must have a non-null name.
        // Example: names "ab" and "abcd" give 4, counted in UTF-16 chars.
        if (subButtons == null) {
            return 0;
        }

        int max = 0;

        for (PublicButton subButton : subButtons) {
            if (max < subButton.getName().length()) {
                max = subButton.getName().length();
            }
        }
        return max;
    }

    public void addSubButton(PublicButton button) {
        subButtons.add(button);
    }

    public void clearSubButtons() {
        subButtons.clear();
    }

    public String getKeyOrUrl() {
        return keyOrUrl;
    }

    public String getName() {
        return name;
    }

    public List<PublicButton> getSubButtons() {
        return subButtons;
    }

    public String getType() {
        return type;
    }

    public boolean hasSubButtons() {
        return subButtons.size() > 0;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setKeyOrUrl(String keyOrUrl) {
        this.keyOrUrl = keyOrUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubButtons(List<PublicButton> subButtons) {
        this.subButtons = subButtons;
    }

    public void setType(String type) {
        this.type = type;
    }

}
