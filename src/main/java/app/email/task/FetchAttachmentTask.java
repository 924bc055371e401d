/*
 * Downloads one attachment of an Exchange mail or calendar item to a local file and reports
 * progress and the outcome to the task listener. execute calls fetchAttachmentFromServer, which
 * first clears the stored downloaded size. It then binds the item with only its attachment list,
 * picks the attachment whose id matches the cached-file value, and streams it to disk through a
 * wrapping stream. Each written chunk goes through onProgress and calculatePercent, which add to
 * transferredBytes and compare it with encodedSize. On success execute saves the attachment's size
 * state to the message or calendar store, chosen by isMessage; on failure an error code and
 * message are set and null is returned.
 */
package app.email.task;

import android.text.TextUtils;

import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.Objects;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.PropertySet;
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet;
import microsoft.exchange.webservices.data.core.exception.http.EWSHttpException;
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;
import microsoft.exchange.webservices.data.core.service.item.Appointment;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.core.service.item.Item;
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema;
import microsoft.exchange.webservices.data.property.complex.Attachment;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.ItemId;

public class FetchAttachmentTask extends EmailTask {
    public static final String TAG = "FetchAttachmentTask";

    public final String itemId;
    public final HiEmailAttachment attachment;
    public final boolean isMessage;
    /**
     * When non-empty, the target path is this value with the file name appended directly, so it
     * must already end in a separator; when null or empty, the attachment's own storage path is
     * used.
     */
    public String saveDir;

    /**
     * Running byte total, added to on every calculatePercent call.
     */
    public int transferredBytes;
    public final int encodedSize;

    public FetchAttachmentTask(String itemId, HiEmailAttachment attachment, TaskListener listener, boolean isMessage) {
        super(listener);
        this.itemId = itemId;
        this.attachment = attachment;
        // size of the attachment once Base64-encoded for transfer
        encodedSize = (attachment.getSize() / 3 + (attachment.getSize() % 3 > 0 ? 1 : 0)) * 4;
        LogUtil.d(TAG, "FetchAttachmentTask: " + attachment );
        this.isMessage = isMessage;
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
        FetchAttachmentTask task = (FetchAttachmentTask) obj;
        // Identity is the item id plus the attachment id, the same pair hashCode uses, so two
        // tasks for the same attachment compare equal.
        return Objects.equals(this.itemId, task.itemId) && Objects.equals(this.attachment.getId(), task.attachment.getId());
    }
    
    @Override
    public boolean handleResult(TaskResult result) {
        if(result instanceof HiEmailAttachment){
            LogUtil.d(TAG, "Email::DEBUG" + ((HiEmailAttachment) result).getId() + " self: " + attachment.getId());
            // Claims a result only when it is an attachment carrying this task's attachment id.
            return (((HiEmailAttachment) result).getId() == attachment.getId());
        }
        return false;
    }
    
    @Override
    public void execute() {
        LogUtil.d(TAG, "start:" + itemId);
        HiEmailAttachment attachmentToNotify = fetchAttachmentFromServer();
        // A non-null return is this task's own attachment object, so notifying attachment sends
        // the fetched value; its new size state is then written to the store that isMessage
        // selects.
        if (attachmentToNotify != null) {
            notifyResult(attachment);
            if (isMessage) {
                StoreManager.getInstance().updateAttachmentSize(attachment);
            } else {
                StoreManager.getInstance().updateCalendarAttachmentSize(attachment);
            }
        }
    }

    public void onProgress(int size) {
        int percent = calculatePercent(size);
        // retryCount holds the last percent sent, so a callback fires only when the percent rises;
        // many small chunks within one percent produce a single notification.
        if (percent > retryCount) {
            notifyProgress(percent);
            retryCount = percent;
        }
    }
    
    public final HiEmailAttachment fetchAttachmentFromServer() {
        LogUtil.d(TAG, "Email::DEBUG fetchAttchmentDataFromServer start");
        // Clears any partial size left from an earlier attempt, so the stored state does not show
        // stale progress while this download runs.
        clearDownloadedSize();
        try {
            // IdOnly plus Attachments limits the bind to the item id and its attachment list.
            PropertySet properties = new PropertySet(BasePropertySet.IdOnly, ItemSchema.Attachments);
            LogUtil.d(TAG, "Email::DEBUG message bind start");
            Item item = isMessage ? EmailMessage.bind(service, new ItemId(itemId), properties) :
                    Appointment.bind(service, new ItemId(itemId), properties);
            LogUtil.d(TAG, "Email::DEBUG message bind end");
            Attachment itemAttachment = null;
            for (Attachment itemAtt : item.getAttachments()) {
                // The cached-file field holds the EWS attachment id;
                // FetchMessageTask.toAttachments stores it with setCachedFile(ea.getId()).
                if (itemAtt.getId().equals(attachment.getCachedFile())) {
                    itemAttachment = itemAtt;
                    break;
                }
            }
            // No matching attachment gives error code 4 and null; cancellation is checked only
            // after that, before any file is created.
            if (itemAttachment == null) {
                setError(4, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
                LogUtil.e(TAG, "cann't connntect to server");
                return null;
            } else if (isCancelled()) {
                return null;
            }
            if (itemAttachment instanceof FileAttachment) {
                FileAttachment fileAttachment = (FileAttachment) itemAttachment;
                // checkedFileName throws IllegalArgumentException for names containing a separator
                // or equal to "." or "..". The generic catch below turns that into error code 3,
                // and no file is opened.
                String targetPath = TextUtils.isEmpty(saveDir) ? attachment.getStoragePath() :
                        saveDir + checkedFileName(attachment.getFileName());
                LogUtil.d(TAG, "Email::DEBUG load att start");
                // The file stream reports each written chunk to onProgress.
                try (OutputStream fileStream = new FilterOutputStream(new FileOutputStream(targetPath)) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        onProgress(len);
                    }
                }) {
                    // try-with-resources closes the file even if load throws; the exception then
                    // reaches the catch blocks below.
                    fileAttachment.load(fileStream);
                }
                LogUtil.d(TAG, "Email::DEBUG load att end");
                setEnabled(false);
                // Setting the size state to the full attachment size marks the download as
                // complete.
                attachment.setUiState(attachment.getSize());
                LogUtil.d("TAG", "Email::DEBUGattachment: " + fileAttachment.getName() + " dsize:" + attachment.getUiState());
                return attachment;
            } else {
                setError(4, "\u6ca1\u627e\u5230\u9644\u4ef6");
                LogUtil.e(TAG, "attachment not found");
                return null;
            }
        } catch (EWSHttpException e) {
            setError(1, "HTTP \u8bf7\u6c42\u51fa\u9519\u8bef");
            LogUtil.e(TAG, "", e);
        } catch (ServiceRequestException e) {
            // Unknown host maps to code 1, the exact invalid-credentials message to code 2, and
            // any other request failure to code 3.
            if (e.getCause() instanceof UnknownHostException) {
                setError(1, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668");
            } else if ("User or password is invalid".equals(e.getMessage())) {
                setError(2, "\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef");
            } else {
                setError(3, "EWS \u8bf7\u6c42\u8bf7\u6c42\u9519\u8bef");
            }
            LogUtil.e(TAG, "", e);
        } catch (Exception | Error e) {
            setError(3, "\u5904\u7406\u5f02\u5e38");
            LogUtil.e(TAG, "", e);
        }
        return null;
    }
    
    /**
     * Negative sizes count as 0. The long multiply keeps transferredBytes * 100 from overflowing
     * int past about 21 million bytes. With encodedSize 16 and 8 bytes transferred, 8 * 100 / 16 =
     * 50; results of 100 or more are capped at 99, so completion is signalled only by the result
     * notification.
     */
    public final int calculatePercent(int size) {
        size = size < 0 ? 0 : size;
        transferredBytes += size;
        int percent = (int) ((long) transferredBytes * 100 / encodedSize);
        return percent >= 100 ? 99 : percent;
    }

    public final void clearDownloadedSize() {
        // Writes to the store only when a nonzero size was recorded, so attachments not yet
        // downloaded cause no update.
        if (attachment.getUiState() > 0) {
            attachment.setUiState(0);
            if (isMessage) {
                StoreManager.getInstance().updateAttachmentSize(attachment);
            } else {
                StoreManager.getInstance().updateCalendarAttachmentSize(attachment);
            }
        }
    }
    
    public void setSaveDir(String dir) {
        saveDir = dir;
    }

    private static String checkedFileName(String fileName) {
        // A null name passes through unchanged.
        if (fileName != null && (fileName.indexOf('/') >= 0 || fileName.indexOf(File.separatorChar) >= 0
                || ".".equals(fileName) || "..".equals(fileName))) {
            throw new IllegalArgumentException("Invalid attachment file name: " + fileName);
        }
        return fileName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, attachment.getId());
    }
}
