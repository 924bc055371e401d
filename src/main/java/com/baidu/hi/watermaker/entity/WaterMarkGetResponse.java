/*
 * Holds a watermark lookup reply: an int code, a message and a nested Data object with the text
 * and styling of the watermark. Both classes are plain mutable beans extending BaseEntity. They
 * are filled field by field through setters, or, for Data, all at once through the eight-argument
 * constructor that WatermarkRefreshNotify uses when it parses a refresh push.
 */
package com.baidu.hi.watermaker.entity;

import com.baidu.hi.BaseEntity;

public class WaterMarkGetResponse extends BaseEntity {

    private int code;
    private String msg;
    /**
     * Null until setData is called, so callers of getData must handle a reply that has no payload.
     */
    private WaterMarkGetResponse.Data data;

    public int getCode() {
        return code;
    }

    public WaterMarkGetResponse.Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(WaterMarkGetResponse.Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be built without an enclosing response, as the notify parser does.
     */
    public static class Data extends BaseEntity {

        /**
         * Stays null when built by WatermarkRefreshNotify, which passes null for this argument.
         */
        private String result;
        private String fontType;
        private int fontSize;
        private String fontColor;
        private String fontMode;
        /**
         * The int fields read 0 after the no-argument constructor until a setter or the full
         * constructor assigns them.
         */
        private int angle;
        private int transparency;
        private String text;

        /**
         * Lets the fields be filled one by one through the setters.
         */
        public Data() {
        }

        public Data(String result, String fontType, int fontSize, String fontColor, String fontMode, int
                angle, int transparency, String text) {
            this.result = result;
            this.fontType = fontType;
            this.fontSize = fontSize;
            this.fontColor = fontColor;
            this.fontMode = fontMode;
            this.angle = angle;
            this.transparency = transparency;
            this.text = text;
        }

        public int getAngle() {
            return angle;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getFontMode() {
            return fontMode;
        }

        public int getFontSize() {
            return fontSize;
        }

        public String getFontType() {
            return fontType;
        }

        public String getResult() {
            return result;
        }

        public String getText() {
            return text;
        }

        public int getTransparency() {
            return transparency;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public void setFontMode(String fontMode) {
            this.fontMode = fontMode;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public void setFontType(String fontType) {
            this.fontType = fontType;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTransparency(int transparency) {
            this.transparency = transparency;
        }

        @Override
        public String toString() {
            // Built by plain concatenation, so any null String field prints as the word null;
            // fontType is printed without quotes, unlike the other strings.
            return "Data{" +
                    "result='" + result + '\'' +
                    ", fontType=" + fontType +
                    ", fontSize=" + fontSize +
                    ", fontColor='" + fontColor + '\'' +
                    ", fontMode='" + fontMode + '\'' +
                    ", angle=" + angle +
                    ", transparency=" + transparency +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
