/*
 * Builds a serializable record of a document co-editing invitation from an XML message.
 * getInstanceFromXml parses the string and copies attributes of the title, file and action
 * elements into public fields, and the getters only read them back.
 */
package com.baidu.hi.entity;

import xml.XmlNode;
import xml.XmlParser;

import java.io.Serializable;

/**
 * 文档共同编辑实体类
 */

public class DocCoEditInvEntity implements Serializable {
    /**
     * Fixed serialVersionUID so Java serialization keeps accepting stored instances as long as the
     * field set stays compatible.
     */
    private static final long serialVersionUID = -9149125596823188994L;
    /**
     * 标题
     */
    public String title;
    /**
     * 文档名称
     */
    public String fileName;
    /**
     * 文档类型
     */
    public String fileType;
    /**
     * 文档id
     */
    public String fileFid;
    /**
     * 文档来源
     */
    public String fileSource;

    /**
     * 邀请文案
     */
    public String actionC;
    /**
     * 邀请文案类型
     */
    public String actionCType;
    /**
     * url
     */
    public String actionUrl;

    /**
     * 文档转换成对象
     *
     * @param Xml
     * @return DocCoEditInvEntity
     */
    public static DocCoEditInvEntity getInstanceFromXml(final String Xml) {
        // An entity is always returned. If the parser yields no root node, every field stays null
        // rather than the method returning null.
        DocCoEditInvEntity invEntity = new DocCoEditInvEntity();
        XmlParser parser = new XmlParser();
        XmlNode node = parser.parse(Xml);
        if (node != null) {
            // Every element is looked up from the fixed path text > sharemsg, and each field takes
            // one attribute. For example, the invite URL comes from the mobile_url attribute of
            // action, and the title comes from the c attribute of title.
            XmlNode sharemsg = node.getChild("text").getChild("sharemsg");
            XmlNode title = sharemsg.getChild("title");
            XmlNode file = sharemsg.getChild("file");
            XmlNode action = sharemsg.getChild("action");
            invEntity.title = title.getAttribute("c");
            invEntity.fileName = file.getAttribute("name");
            invEntity.fileType = file.getAttribute("type");
            invEntity.fileFid = file.getAttribute("fid");
            invEntity.fileSource = file.getAttribute("source");
            invEntity.actionC = action.getAttribute("c");
            invEntity.actionCType = action.getAttribute("ctype");
            invEntity.actionUrl = action.getAttribute("mobile_url");
        }
        return invEntity;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileFid() {
        return fileFid;
    }

    public String getFileSource() {
        return fileSource;
    }

    public String getActionC() {
        return actionC;
    }

    public String getActionCType() {
        return actionCType;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
