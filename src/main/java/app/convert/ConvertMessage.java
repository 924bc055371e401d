/*
 * Carries the data of one converted file between the event and its consumers: public fields that
 * can be read and written either directly or through the matching getter and setter. Nothing
 * validates or defaults the values, so an unset String is null and an unset number is 0.
 */
package app.convert;

/**
 * A file converted to a wiki document, as reported by the file_convert_wiki event: where the file
 * came from, the document made and how the conversion went.
 */
public class ConvertMessage {
    /**
     * Direct writes to these public fields and calls to the setters change the same storage, so
     * either way of setting a value is seen by the getters.
     */
    public String fid;
    public String fileName;
    public String docUrl;
    public String docId;
    public int share;
    /**
     * chatId is a long while chatType is an int; callers that pass them on as a pair keep that
     * split.
     */
    public long chatId;
    public int chatType;
    public int convertSource;
    public int status;
    public String convertId;
    public int convertType;
    public int fansFlag;
    public String nickname;
    /**
     * fromUid and toUid are longs, so 0 is what a message that never had them set returns.
     */
    public long fromUid;
    public long toUid;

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

    public int getConvertType() {
        return convertType;
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
    }

    public int getFansFlag() {
        return fansFlag;
    }

    public void setFansFlag(int fansFlag) {
        this.fansFlag = fansFlag;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    /**
     * Prints fid through convertId only. convertType, fansFlag, nickname, fromUid and toUid are
     * left out of the text, so log lines cannot show them.
     */
    @Override
    public String toString() {
        return "ConvertMessage{" + "fid=" + fid + ", " + "fileName=" + fileName + ", " + "docUrl=" + docUrl + ", " + "docId=" + docId + ", " + "share=" + share + ", " + "chatId=" + chatId + ", " + "chatType=" + chatType + ", " + "convertSource=" + convertSource + ", " + "status=" + status + ", " + "convertId=" + convertId + '}';
    }
}
