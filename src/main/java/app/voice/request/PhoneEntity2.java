/*
 * Pairs a phone number with the media type of its call and a selection flag; number and media type
 * are fixed at construction, while selected can be toggled.
 */
package app.voice.request;

/**
 * 类描述：电话号码及其通话类型
 */
public class PhoneEntity2 {
    public final String number; // 号码
    public final int mediaType;
    public boolean selected; // 选中标志

    public PhoneEntity2(String number, int mediaType) {
        this.number = number;
        this.mediaType = mediaType;
    }

    /**
     * @return 获取通话的类型
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * 获取电话号码
     */
    public String getNumber() {
        return number;
    }

    /**
     * 选中标志
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置选中状态
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
