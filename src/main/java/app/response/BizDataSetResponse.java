/*
 * Reads the list_type, offset and last_query_time headers from a base response, then parses its
 * xml into BizDataInfoEntity records. The constructor copies the xml and calls parseXml only when
 * it is non-empty. parseXml appends one entity for each biz_data element under the root's
 * biz_data_set child that has an info child. bizDataInfos stays null until the first entity is
 * added, and getBizDataInfos hides that by returning an empty list.
 */
package app.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.strategy.bizdata.bean.BizDataInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xml.XmlNode;
import xml.XmlParser;

public class BizDataSetResponse extends BaseResponse2 {

    public final int listType;
    public final int offset;
    public final long lastQueryTime;

    /**
     * Null until parseXml adds an entry; code outside the class should read it through
     * getBizDataInfos to avoid the null case.
     */
    public List<BizDataInfoEntity> bizDataInfos;

    public BizDataSetResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        listType = getHeaderInt("list_type");
        offset = getHeaderInt("offset");
        lastQueryTime = getHeaderLong("last_query_time");
        xml = baseResponse2.getXml();

        if ((xml != null) && (!xml.isEmpty())) {
            parseXml(xml);
        }
    }

    /**
     * A missing root or missing biz_data_set ends parsing silently, and elements with other names
     * or without info are skipped. Entries are appended, so calling this a second time adds
     * duplicates.
     */
    public final void parseXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        XmlParser parser = new XmlParser();
        XmlNode root = parser.parse(xml);
        if (root == null) {
            return;
        }
        XmlNode bizDataSet = root.getChild("biz_data_set");
        if (bizDataSet == null) {
            return;
        }
        List<XmlNode> bizDatas = bizDataSet.getChildren();
        for (XmlNode node : bizDatas) {
            if (!"biz_data".equals(node.getName())) {
                continue;
            }
            int bizType = node.getInt("biz_type");
            XmlNode info = node.getChild("info");
            if (info == null) {
                continue;
            }
            String subType = info.getAttribute("biz_sub_type");
            String content = info.getAttribute("content");
            if (bizDataInfos == null) {
                bizDataInfos = new ArrayList<>();
            }
            // biz_type comes from the biz_data node, while sub type and content come from its info
            // child.
            bizDataInfos.add(new BizDataInfoEntity(bizType, subType, content));
        }
    }

    @NonNull
    public List<BizDataInfoEntity> getBizDataInfos() {
        return bizDataInfos == null ? Collections.emptyList() : bizDataInfos;
    }

    public long getLastQueryTime() {
        return lastQueryTime;
    }

    public int getListType() {
        return listType;
    }

    public int getOffset() {
        return offset;
    }
}
