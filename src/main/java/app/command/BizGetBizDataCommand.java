package app.command;

import android.util.Xml;

import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import account2.AccountManager2;

/**
 * 获取biz数据命令
 *
 */
public class BizGetBizDataCommand extends BizCommand {
    /**
     * Only the list constructor sets this. The paging constructor leaves it null, so that request
     * has no body.
     */
    public List<BizDataEntity> bizDataList;

    public static final String NAME = "get_biz_data";
    public static final String TAG = "BizGetBizDataCommand";

    /**
     * This is the paging form. Timestamp, offset and last query time go only in headers.
     */
    public BizGetBizDataCommand(int listType, long timestamp, int offset, long lastQueryTime) {
        super(NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("timestamp", String.valueOf(timestamp));
        addHeader("list_type", String.valueOf(listType));
        addHeader("offset", String.valueOf(offset));
        addHeader("last_query_time", String.valueOf(lastQueryTime));
    }

    @Override
    public String buildBody() {
        // A null or empty list gives a null body instead of an empty request_set.
        if (bizDataList == null || bizDataList.isEmpty()) {
            return null;
        }
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "request_set");
            serializer.startTag(null, "quick_filter");
            // There is one info element per entity: chat_id from bizId, chat_type from bizType.
            for (BizDataEntity bizData : bizDataList) {
                serializer.startTag(null, "info");
                serializer.attribute(null, "chat_id", String.valueOf(bizData.getBizId()));
                serializer.attribute(null, "chat_type", String.valueOf(bizData.getBizType()));
                serializer.attribute(null, "timestamp", String.valueOf(bizData.getTimestamp()));
                serializer.endTag(null, "info");
            }
            serializer.endTag(null, "quick_filter");
            serializer.endTag(null, "request_set");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        body = writer.toString();
        return body;
    }

    /**
     * This form sends only the uid and list_type headers. There is no timestamp, offset or
     * last_query_time.
     */
    public BizGetBizDataCommand(int listType, List<BizDataEntity> bizDataList) {
        super(NAME, "1.0");
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("list_type", String.valueOf(listType));
        this.bizDataList = bizDataList;
    }

    public static String getQueryKey() {
        // The key is "biz:get_biz_data".
        return TYPE + SEPARATOR + NAME;
    }

}
