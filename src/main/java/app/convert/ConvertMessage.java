package app.convert;

/**
 * A file converted to a wiki document, as reported by the file_convert_wiki event: where the file
 * came from, the document made and how the conversion went.
 */
public class ConvertMessage {
    public String fid;
    public String fileName;
    public String docUrl;
    public String docId;
    public int share;
    public long chatId;
    public int chatType;
    public int convertSource;
    public int status;
    public String convertId;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getConvertSource() {
        return convertSource;
    }

    public void setConvertSource(int convertSource) {
        this.convertSource = convertSource;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConvertId() {
        return convertId;
    }

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }

    @Override
    public String toString() {
        return "ConvertMessage{" + "fid=" + fid + ", " + "fileName=" + fileName + ", " + "docUrl=" + docUrl + ", " + "docId=" + docId + ", " + "share=" + share + ", " + "chatId=" + chatId + ", " + "chatType=" + chatType + ", " + "convertSource=" + convertSource + ", " + "status=" + status + ", " + "convertId=" + convertId + '}';
    }
}
