/*
 * Declares the send operations for cloud lists. In CloudListChannel each send method returns the
 * request's sequence number, or -1 for empty input. The Async variants also take a reply receiver
 * and a timeout, and addListener registers one callback per key.
 */
package cloud.mitavel;

import cloud.CloudEntity;

import com.baidu.hi.net.CommandReceiver;

import java.util.List;

/**
 * new cloud list 发送命令接口，用以方便调用
 */
public interface CloudListSender {
    int sendListAppend(String listType, List<CloudEntity> items);

    int sendListItemModify(String listType, List<CloudEntity> items);

    int sendListSeqModify(String listType, String seq);

    int sendListItemDelete(String listType, List<CloudEntity> items);

    void addListener(String scene, CloudListCallback listener);

    int sendListItemModifyAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout);

    int sendListItemDeleteAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout);

    int sendListAppendAsync(String listType, List<CloudEntity> items, CommandReceiver listener, long timeout);

    int sendListSync(String listType);
}
