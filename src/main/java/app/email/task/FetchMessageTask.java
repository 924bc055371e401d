/*
 * Finds one mail message by its Internet message id, first in the local store and then on the
 * Exchange server, and sends it to the listener as a Message2. execute brings up the store and
 * account when none is attached, then queries the local mailboxes for the comma-separated folder
 * ids. On a miss it calls fetchMessageFromServer folder by folder until one returns a message. The
 * server path searches a single folder, loads the item, copies its fields, addresses, attachments
 * and body into a Message2 and saves it. Errors are recorded only for the last folder tried, so
 * failures in earlier folders are only logged.
 */
package app.email.task;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.email.store.Mailbox;
import com.baidu.hi.email.store.Message2;
import com.baidu.hi.email.store.MessageBody2;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.utils.LogUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.enumeration.search.ItemTraversal;
import microsoft.exchange.webservices.data.core.exception.http.EWSHttpException;
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceVersionException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.EmailMessageSchema;
import microsoft.exchange.webservices.data.property.complex.Attachment;
import microsoft.exchange.webservices.data.property.complex.AttachmentCollection;
import microsoft.exchange.webservices.data.property.complex.EmailAddress;
import microsoft.exchange.webservices.data.property.complex.EmailAddressCollection;
import microsoft.exchange.webservices.data.property.complex.FolderId;
import microsoft.exchange.webservices.data.property.complex.MessageBody;
import microsoft.exchange.webservices.data.search.FindItemsResults;
import microsoft.exchange.webservices.data.search.ItemView;
import microsoft.exchange.webservices.data.search.filter.SearchFilter;

public class FetchMessageTask extends EmailTask {
    public static final String TAG = "FetchMessageTask";
    
    /**
     * Separator of the folder id list; execute splits folderIds on it both for the local lookup
     * and for the server loop.
     */
    public static final String FOLDER_ID_SEPARATOR = ",";

    public String folderIds;
    public String messageId;
    
    public FetchMessageTask(String folderIds, String messageId, TaskListener listener) {
        super(listener);
        this.folderIds = folderIds;
        this.messageId = messageId;
    }

    /**
     * Leaves folderIds and messageId null; setFolderIds must be called before execute, which
     * splits folderIds.
     */
    public FetchMessageTask(TaskListener listener) {
        super(listener);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        }
        FetchMessageTask task = (FetchMessageTask) obj;
        // Identity is the folder list plus the message id, matching hashCode.
        return Objects.equals(this.folderIds, task.folderIds) && Objects.equals(this.messageId, task.messageId);
    }
    
    @Override
    public void execute() {
        LogUtil.d(TAG, "start:" + messageId);
        // With no account attached yet, the store is initialized with its cipher key and its
        // databases opened. The account for userName is then fetched or created, because the
        // mailbox lookup below needs account.getId().
        if(account == null) {
            StoreManager.getInstance().initialize(HiApplication.context, StoreManager.getInstance().cipherKey);
            StoreManager.getInstance().openDatabases(HiApplication.context);
            account = StoreManager.getInstance().getOrCreateAccount(userName);
        }
        ArrayList<Mailbox> mailboxes = StoreManager.getInstance().getOrCreateMailboxes(account.getId(),
                folderIds.split(FOLDER_ID_SEPARATOR));
        Message2 messageToNotify = null;
        // The local query runs only when at least one mailbox was resolved.
        if (!mailboxes.isEmpty()) {
            messageToNotify = StoreManager.getInstance().queryMessageInMailboxes(account.getId(), mailboxes, messageId);
        }
        if (messageToNotify == null) {
            String[] folderIds = splitFolderIds(this.folderIds);
            // For "A,B", A is searched with isLastFolder false and B with true; the loop stops at
            // the first folder that yields a message.
            for (int i = 0; i < folderIds.length; i++) {
                String folderId = folderIds[i];
                boolean isLastFolder = (i == folderIds.length - 1);
                messageToNotify = fetchMessageFromServer(folderId, isLastFolder);
                if (messageToNotify != null) {
                    break;
                }
            }
        }
        // When no folder yields a message nothing is notified, and any failure shows only through
        // the error set for the last folder.
        if (messageToNotify != null) {
            notifyResult(messageToNotify);
        }
    }

    @Override
    public boolean handleResult(TaskResult result) {
        return false;
    }

    public final Message2 fetchMessageFromServer(String folderId, boolean isLastFolder) {
        try {
            LogUtil.w(TAG, "Email::DEBUG fetchEmailDataFromServer start: " + messageId);
            // ItemView(1) keeps only the first match, and Shallow traversal searches this folder
            // alone, not its subfolders.
            ItemView iv = new ItemView(1);
            iv.setOffset(0);
            // Matches the message's Internet message id against messageId.
            SearchFilter searchFilter = new SearchFilter.IsEqualTo(EmailMessageSchema.InternetMessageId, messageId);
            iv.setTraversal(ItemTraversal.Shallow);
            LogUtil.w(TAG, "Email::DEBUG FolderId:" + folderId);
            FindItemsResults<Item> ewsItems = service.findItems(new FolderId(folderId), searchFilter, iv);

            // Cancellation is checked after the search, before the item is loaded or anything is
            // saved.
            if (isCancelled()) {
                return null;
            }
            ArrayList<Item> items = ewsItems.getItems();
            if (items != null && items.size() != 0) {
                LogUtil.d(TAG, "Email::DEBUG Message Found");
                setEnabled(false);
                EmailMessage ewsItem = (EmailMessage) items.get(0);
                LogUtil.d(TAG, "Email::DEBUG Load Message start");
                // load() fetches the item's full property set before any field is read from it.
                ewsItem.load();
                LogUtil.d(TAG, "Email::DEBUG Load Message end");
                // convert to message
                Message2 message = new Message2();
                message.setType(1);
                Mailbox mailbox = StoreManager.getInstance().getOrCreateMailbox(account.getId(), folderId);
                message.setMailboxKey(mailbox.getAccountKey());
                message.setAccountKey(mailbox.getId());
                message.setSubject(folderId);
                message.setToList(formatAddress(ewsItem.getSender()));
                message.setMessageId(ewsItem.getId().toString());
                message.setPreview(ewsItem.getInternetMessageId());
                message.setDisplayName(ewsItem.getSubject());
                // Meeting requests are stored already marked read.
                if("IPM.Schedule.Meeting.Request".equals(ewsItem.getItemClass())) {
                    message.markRead();
                }
                // Adds the default time zone's raw offset, which ignores daylight saving: a UTC+8
                // zone adds 28,800,000 ms.
                message.setTimeStamp(ewsItem.getDateTimeReceived().getTime() + TimeZone.getDefault().getRawOffset());
                message.setReplyToList(formatAddresses(ewsItem.getToRecipients()));
                message.setCcList(formatAddresses(ewsItem.getCcRecipients()));
                message.setFromList(formatAddresses(ewsItem.getBccRecipients()));
                LogUtil.d(TAG, "get message replayto:" + formatAddresses(ewsItem.getReplyTo()));
                message.setBccList(formatAddresses(ewsItem.getReplyTo()));
                AttachmentCollection attachmentCollection = ewsItem.getAttachments();
                if (attachmentCollection != null) {
                    // Stores 1 or 0 as a flag for whether any attachment exists, not a byte count.
                    message.setAttachmentSize(attachmentCollection.getCount() > 0 ? 1 : 0);
                    message.setAttachments(toAttachments(attachmentCollection));
                }
                MessageBody ewsBody = ewsItem.getBody();
                MessageBody2 body = new MessageBody2();
                if (ewsBody.getBodyType() == BodyType.HTML) {
                    body.setHtmlContent(MessageBody.getStringFromMessageBody(ewsBody));
                    // An attachment not yet flagged inline becomes inline when the HTML references
                    // its content id as an image source: content id "img1" matches src="cid:img1".
                    for (HiEmailAttachment HiEmailAttachment : message.getAttachments()) {
                        if (!HiEmailAttachment.isInline() && !TextUtils.isEmpty(HiEmailAttachment.getContentId())
                                && body.getHtmlContent().contains("src=\"cid:" + HiEmailAttachment.getContentId())) {
                            HiEmailAttachment.setInline(true);
                        }
                    }
                } else {
                    body.setTextContent(MessageBody.getStringFromMessageBody(ewsBody));
                }
                message.setBody(body, true);
                // A failed save is only logged; the message is still returned and notified.
                if (!StoreManager.getInstance().saveMessage(message)) {
                    LogUtil.e(TAG, "saveMessage fail");
                }
                LogUtil.d(TAG, "Email::DEBUG fetchEmailDataFromServer end");
                return message;
            } else {
                LogUtil.e(TAG, "Email::DEBUG Message Not Found");
                // Only the last folder records the not-found error (code 4); misses in earlier
                // folders are just logged.
                if (isLastFolder) {
                    setError(4, "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u90ae\u4ef6");
                }
            }
        } catch (EWSHttpException e) {
            // Each handler below records its error only for the last folder, with the same codes
            // as the other tasks.
            if (isLastFolder) {
                setError(1, "HTTP \u8bf7\u6c42\u51fa\u9519\u8bef");
            }
            LogUtil.e(TAG, "", e);
        } catch (ServiceRequestException e) {
            if (isLastFolder) {
                if (e.getCause() instanceof UnknownHostException) {
                    setError(1, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
                } else if ("User or password is invalid".equals(e.getMessage())) {
                    setError(2, "\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef");
                } else {
                    setError(3, "EWS \u8bf7\u6c42\u8bf7\u6c42\u9519\u8bef");
                }
            }
            LogUtil.e(TAG, "", e);
        } catch (Exception | Error e) {
            if (isLastFolder) {
                setError(3, "\u5904\u7406\u5f02\u5e38");
            }
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Converts each EWS attachment to a store attachment with size state 0, meaning nothing
     * downloaded. When getIsInline or getSize throws ServiceVersionException, that field keeps its
     * default and conversion goes on.
     */
    public ArrayList<HiEmailAttachment> toAttachments(AttachmentCollection attachments) {
        ArrayList<HiEmailAttachment> list = new ArrayList<>();
        for(Attachment ea : attachments) {
            HiEmailAttachment HiEmailAttachment = new HiEmailAttachment();
            HiEmailAttachment.setMessageKey(account.getId());
            HiEmailAttachment.setUiState(0);
            HiEmailAttachment.setFileName(ea.getName());
            HiEmailAttachment.setMimeType(ea.getContentType() == null ? "" : ea.getContentType());
            HiEmailAttachment.setContentId(ea.getContentId());
            try {
                HiEmailAttachment.setInline(ea.getIsInline());
            } catch (ServiceVersionException e) {
                LogUtil.e(TAG, "", e);
            }
            
            try {
                HiEmailAttachment.setSize(ea.getSize());
            } catch (ServiceVersionException e) {
                LogUtil.e(TAG, "", e);
            }
            // Keeps the EWS attachment id, which FetchAttachmentTask compares against each
            // attachment of the bound item to find this one again.
            HiEmailAttachment.setCachedFile(ea.getId());
            list.add(HiEmailAttachment);
        }
        return list;
    }

    /**
     * A name containing a comma is quoted so comma-joined lists still split correctly: name "Ops,
     * West" gives "\"Ops, West\" <address>". With no name, only the bare address is written.
     */
    public String formatAddress(EmailAddress address) {
        StringBuilder addresses = new StringBuilder();
        if(!TextUtils.isEmpty(address.getName())) {
            if(address.getName().contains(",")) {
                addresses.append("\""+ address.getName() + "\"");
            } else {
                addresses.append(address.getName());
            }
            addresses.append(" <");
            addresses.append(address.getAddress());
            addresses.append(">");
        } else {
            addresses.append(address.getAddress());
        }
        return addresses.toString();
    }
    
    /**
     * Same per-address format as formatAddress, joined with ',' and no space; an empty collection
     * gives "".
     */
    public final String formatAddresses(EmailAddressCollection collection) {
        StringBuilder addresses = new StringBuilder();
        for (EmailAddress address : collection) {
            if (addresses.length() > 0) {
                addresses.append(',');
            }
            String name = address.getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(",")) {
                    addresses.append("\"" + name + "\"");
                } else {
                    addresses.append(name);
                }
                addresses.append(" <");
                addresses.append(address.getAddress());
                addresses.append(">");
            } else {
                addresses.append(address.getAddress());
            }
        }
        return addresses.toString();
    }

    /**
     * String.split drops trailing empty entries, so "a,b," yields two ids.
     */
    public final String[] splitFolderIds(String folderIds) {
        return folderIds.split(FOLDER_ID_SEPARATOR);
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(folderIds, messageId);
    }
}
