/*
 * Stores the recognition state of one message as a flag, an XML string and a closed timestamp, and
 * converts that state to and from a JSON string with fastjson. The JSON keys come from the three
 * public name constants through JSONField, so renaming a Java field leaves the stored format
 * alone, but changing a constant changes it.
 */
package com.baidu.hi.syribex.engine.bean;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.io.Serializable;

public class MsgAttachment extends ArHolderA implements Serializable {

    public static final String NAME_DC_RECG_FLAG = "dc_recg_flag";
    public static final String NAME_DC_RECG_XML = "dc_recg_xml";
    public static final String NAME_LINK_RECG_CLOSED_TIMESTAMP = "link_recg_closed_timestamp";

    private static final long serialVersionUID = -4476392434787789608L;

    @JSONField(name = NAME_DC_RECG_FLAG)
    private boolean dcRecgFlag;
    @JSONField(name = NAME_DC_RECG_XML)
    private String dcRecXml;
    @JSONField(name = NAME_LINK_RECG_CLOSED_TIMESTAMP)
    private long linkRecgClosedTimestamp;

    public String getDcRecXml() {
        return dcRecXml;
    }

    public long getLinkRecgClosedTimestamp() {
        return linkRecgClosedTimestamp;
    }

    public boolean isDcRecgFlag() {
        return dcRecgFlag;
    }

    public void setDcRecXml(final String dcRecXml) {
        this.dcRecXml = dcRecXml;
    }

    public void setDcRecgFlag(final boolean dcRecgFlag) {
        this.dcRecgFlag = dcRecgFlag;
    }

    public void setLinkRecgClosedTimestamp(final long linkRecgClosedTimestamp) {
        this.linkRecgClosedTimestamp = linkRecgClosedTimestamp;
    }

    @Nullable
    public static MsgAttachment parseEntityFromDb(@Nullable final String source) {
        // Fields are filled by their JSONField names. Null or empty input gives null, and
        // malformed JSON makes fastjson throw instead of returning null.
        return JSON.parseObject(source, MsgAttachment.class);
    }

    @Nullable
    public static String generateJsonStrForDb(@Nullable final MsgAttachment attachment) {
        // A null attachment gives null instead of a JSON text, which matches what
        // parseEntityFromDb returns for null input.
        if (null == attachment) {
            return null;
        }

        return JSON.toJSONString(attachment);
    }
}
