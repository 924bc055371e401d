/*
 * Lists the kinds of shared content, each carrying an int code that valueOf(int) and
 * getStringValue switch on. Lowercase string keys convert in both directions through
 * valueFromString and getStringValue. valueFromXml and valueToXml translate the name-card kinds to
 * and from a separate numbering. Input with no match falls back to UNKNOWN, "unkown",
 * NAMECARDERROR or -1, depending on the method.
 */
package com.baidu.hi.share;

import com.baidu.hi.utils.LogUtil;

public enum ContentType {
    NAMECARDERROR(-1),
    UNKNOWN(0),
    WEB(1),// 网页
    IMAGE(2),
    TEXT(3),
    MUSIC(4),
    VIDEO(5),
    APP(6),
    VCARDPUBLIC(7),// 公众号名片
    VCARDGROUP(8),// 群名片
    VCARDFRIEND(9),// 联系人名片
    PHONE_CONTACT(10), // 手机联系人
    VCARDTOPIC(11),// 讨论组名片
    VCARDROBOT(12),// 机器人名片
    DYNAMIC_CARD(13),// 动态名片
    SYS_TEXT(30),   //系统通知文本
    SYS_IMAGE(31),   //系统通知图片
    SYS_FILE(32); //系统通知文件

    /**
     * Code given by each constant's int constructor; getStringValue switches on it.
     */
    private final int value;

    private ContentType(String name) {
        this.value = valueOfString(name).getValue();
    }

    private ContentType(int value) {
        this.value = value;
    }

    private int getValue() {
        return this.value;
    }

    /**
     * Overloads the enum's implicit valueOf(String) with a lookup by code. Only codes 1 to 12 are
     * mapped; -1, 0, 13 and 30 to 32 all return UNKNOWN. So NAMECARDERROR, DYNAMIC_CARD and the
     * SYS_ constants do not come back from their own codes.
     */
    public static ContentType valueOf(int value) {
        switch (value) {
            case 1:
                return WEB;
            case 2:
                return IMAGE;
            case 3:
                return TEXT;
            case 4:
                return MUSIC;
            case 5:
                return VIDEO;
            case 6:
                return APP;
            case 7:
                return VCARDPUBLIC;
            case 8:
                return VCARDGROUP;
            case 9:
                return VCARDFRIEND;
            case 10:
                return PHONE_CONTACT;
            case 11:
                return VCARDTOPIC;
            case 12:
                return VCARDROBOT;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Lowercases the input before matching, so "WEB" and "web" both give WEB. Unlike
     * valueFromString, it also knows "sys_text" and "sys_image". A null argument throws
     * NullPointerException.
     */
    private static ContentType valueOfString(String contentType) {
        switch (contentType.toLowerCase()) {
            case "web":
                return WEB;
            case "image":
                return IMAGE;
            case "text":
                return TEXT;
            case "music":
                return MUSIC;
            case "video":
                return VIDEO;
            case "app":
                return APP;
            case "phoneccontact":
                return PHONE_CONTACT;
            case "pubvcard":
                return VCARDPUBLIC;
            case "vcardgroup":
                return VCARDGROUP;
            case "vcardfriend":
                return VCARDFRIEND;
            case "vcardtopic":
                return VCARDTOPIC;
            case "vcardrobot":
                return VCARDROBOT;
            case "sys_text":
                return SYS_TEXT;
            case "sys_image":
                return SYS_IMAGE;
            default:
                return UNKNOWN;
        }
    }

    /**
     * 将类型string转成enum
     *
     * @param type value
     * @return ContentType
     */
    public static ContentType valueFromString(String type) {
        // Matching is case-sensitive, so "Web" gives UNKNOWN. A switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "web":
                return ContentType.WEB;
            case "image":
                return ContentType.IMAGE;
            case "text":
                return ContentType.TEXT;
            case "music":
                return ContentType.MUSIC;
            case "video":
                return ContentType.VIDEO;
            case "app":
                return ContentType.APP;
            case "pubvcard":
                return ContentType.VCARDPUBLIC;
            case "vcardgroup":
                return ContentType.VCARDGROUP;
            case "vcardfriend":
                return ContentType.VCARDFRIEND;
            case "phoneccontact":
                return ContentType.PHONE_CONTACT;
            case "vcardtopic":
                return ContentType.VCARDTOPIC;
            case "vcardrobot":
                return ContentType.VCARDROBOT;
            default:
                return ContentType.UNKNOWN;
        }
    }

    /**
     * 将type对应的枚举值转成String
     *
     * @return string
     */
    public String getStringValue() {
        // Reverses valueFromString for codes 1 to 12. Every other code returns "unkown", which
        // valueFromString maps back to UNKNOWN.
        switch (value) {
            case 1:
                return "web";

            case 2:
                return "image";

            case 3:
                return "text";

            case 4:
                return "music";

            case 5:
                return "video";

            case 6:
                return "app";

            case 7:
                return "pubvcard";

            case 8:
                return "vcardgroup";

            case 9:
                return "vcardfriend";

            case 10:
                return "phoneccontact";

            case 11:
                return "vcardtopic";
            case 12:
                return "vcardrobot";
            default:
                return "unkown";
        }
    }


    /**
     * The XML numbering differs from the enum codes: "1" gives VCARDFRIEND, whose code is 9. A
     * number with no case gives NAMECARDERROR. Text that Integer.parseInt rejects, null included,
     * is logged and the method returns null.
     */
    public static ContentType valueFromXml(String xmlType) {
        ContentType type = null;
        try {
            switch (Integer.parseInt(xmlType)) {
                case 1:
                    type = ContentType.VCARDFRIEND;
                    break;
                case 2:
                    type = ContentType.VCARDGROUP;
                    break;
                case 6:
                    type = ContentType.VCARDTOPIC;
                    break;
                case 7:
                    type = ContentType.VCARDPUBLIC;
                    break;
                case 8:
                    type = ContentType.PHONE_CONTACT;
                    break;
                case 9:
                    type = ContentType.VCARDROBOT;
                    break;
                default:
                    type = ContentType.NAMECARDERROR;
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", "Exception", e);
        }


        return type;
    }

    /**
     * Reverses valueFromXml for the six name-card kinds; any other constant keeps -1. Example:
     * VCARDTOPIC gives 6, and valueFromXml("6") returns VCARDTOPIC. A null type throws
     * NullPointerException at the switch.
     */
    public static int valueToXml(ContentType type) {
        int value = -1;
        switch (type) {
            case VCARDFRIEND: {
                value = 1;

            }
            break;
            case VCARDGROUP: {
                value = 2;
            }
            break;
            case VCARDTOPIC: {
                value = 6;
            }
            break;
            case VCARDPUBLIC: {
                value = 7;
            }
            break;
            case PHONE_CONTACT: {
                value = 8;
            }
            break;
            case VCARDROBOT: {
                value = 9;
            }
            break;
            default:
                break;
        }
        return value;
    }
}
