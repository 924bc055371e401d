/*
 * Holds the fields of a file card message and fills them from an XML payload. getInstanceFromXml
 * parses the string and walks from the root to text, then to file_msg. It copies attributes of the
 * title, file and action children into the public fields through the setters. The getters and
 * setters only read and write those same fields, so an instance can also be filled by hand, and no
 * field is derived from another.
 */
package com.baidu.hi.entity;

import java.io.Serializable;

import xml.XmlNode;
import xml.XmlParser;

/**
 * 信息流文档实体.
 */
public class InfoflowFileEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -7328778833576890259L;
    private static final String TAG = "InfoflowFileEntity";

    /**
     * Public fields mirror the XML attributes and can also be reached through the accessors below;
     * each stays null until something sets it.
     */
    public String fileFid;
    public String fileName;
    public String fileCreateUid;
    public String fileCreateName;
    public String fileSourceUid;
    public String fileSourceName;
    public String fileSource;
    public String fileType;
    public String type;
    public String title;
    public String actionC;
    public String actionCType;
    public String actionMobileUrl;
    public String actionDeskUrl;

    /**
     * Builds a new entity from the XML string. Attribute lookups run only when the parser returns
     * a root node; otherwise the entity comes back with all fields null. Children are found by
     * name along text, then file_msg, and the three nodes under file_msg supply the values.
     */
    public static InfoflowFileEntity getInstanceFromXml(final String xml) {
        InfoflowFileEntity infoFlowEntity = new InfoflowFileEntity();
        XmlParser parse = new XmlParser();
        XmlNode mainNode = parse.parse(xml);
        if (null != mainNode) {
            XmlNode textNode = mainNode.getChild("text");
            XmlNode fileMsgNode = textNode.getChild("file_msg");
            XmlNode titleNode = fileMsgNode.getChild("title");
            XmlNode fileNode = fileMsgNode.getChild("file");
            XmlNode actionNode = fileMsgNode.getChild("action");

            // Attribute names differ from field names: title's c goes to title, file's type goes
            // to type while file_type goes to fileType, and action's ctype goes to actionCType.
            infoFlowEntity.setTitle(titleNode.getAttribute("c"));
            infoFlowEntity.setFileName(fileNode.getAttribute("name"));
            infoFlowEntity.setType(fileNode.getAttribute("type"));
            infoFlowEntity.setFileSourceUid(fileNode.getAttribute("source_uid"));
            infoFlowEntity.setFileSourceName(fileNode.getAttribute("source_name"));
            infoFlowEntity.setFileFid(fileNode.getAttribute("fid"));
            infoFlowEntity.setFileSource(fileNode.getAttribute("source"));
            infoFlowEntity.setFileCreateUid(fileNode.getAttribute("create_uid"));
            infoFlowEntity.setFileCreateName(fileNode.getAttribute("create_name"));
            infoFlowEntity.setFileType(fileNode.getAttribute("file_type"));
            infoFlowEntity.setActionC(actionNode.getAttribute("c"));
            infoFlowEntity.setActionCType(actionNode.getAttribute("ctype"));
            infoFlowEntity.setActionDeskUrl(actionNode.getAttribute("desk_url"));
            infoFlowEntity.setActionMobileUrl(actionNode.getAttribute("mobile_url"));
        }
        return infoFlowEntity;
    }


    public String getActionC() {
        return actionC;
    }

    public String getActionCType() {
        return actionCType;
    }

    public String getActionDeskUrl() {
        return actionDeskUrl;
    }

    public String getActionMobileUrl() {
        return actionMobileUrl;
    }

    public String getFileCreateName() {
        return fileCreateName;
    }

    public String getFileCreateUid() {
        return fileCreateUid;
    }

    public String getFileFid() {
        return fileFid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSource() {
        return fileSource;
    }

    public String getFileSourceName() {
        return fileSourceName;
    }

    public String getFileSourceUid() {
        return fileSourceUid;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setActionC(String actionC) {
        this.actionC = actionC;
    }

    public void setActionCType(String actionCType) {
        this.actionCType = actionCType;
    }

    public void setActionDeskUrl(String actionDeskUrl) {
        this.actionDeskUrl = actionDeskUrl;
    }

    public void setActionMobileUrl(String actionMobileUrl) {
        this.actionMobileUrl = actionMobileUrl;
    }

    public void setFileCreateName(String fileCreateName) {
        this.fileCreateName = fileCreateName;
    }

    public void setFileCreateUid(String fileCreateUid) {
        this.fileCreateUid = fileCreateUid;
    }

    public void setFileFid(String fileFid) {
        this.fileFid = fileFid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public void setFileSourceName(String fileSourceName) {
        this.fileSourceName = fileSourceName;
    }

    public void setFileSourceUid(String fileSourceUid) {
        this.fileSourceUid = fileSourceUid;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The parameter named content is stored as title.
     */
    public void setTitle(String content) {
        this.title = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
