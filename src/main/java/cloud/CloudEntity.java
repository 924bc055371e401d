/*
 * Plain mutable record with getters, setters and a toString for logging. A new instance starts
 * with cid 0 and seq 0, empty id and data strings, listType and status at -1, and code and type at
 * 0.
 */
package cloud;

public class CloudEntity {
    public int code;
    public long cid = 0;
    public String data = "";
    public String id = "";
    /**
     * listType and status start at -1 rather than 0, so a fresh instance can be told apart from
     * one explicitly set to 0.
     */
    public int listType = -1;
    public int seq = 0;
    public int status = -1;
    public int type;

    public long getCid() {
        return this.cid;
    }

    public int getCode() {
        return this.code;
    }

    public String getData() {
        return this.data;
    }

    public int getListType() {
        return this.listType;
    }

    public int getType() {
        return this.type;
    }

    public int getSeq() {
        return this.seq;
    }

    public int getStatus() {
        return this.status;
    }

    public String getId() {
        return this.id;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Labels id as _id and leaves out type.
     */
    @Override
    public String toString() {
        return "CloudEntity [_id=" + this.id + ", cid=" + this.cid + ", data=" + this.data + ", seq=" + this.seq + ", listType=" + this.listType + ", status=" + this.status + ", code=" + this.code + "]";
    }
}
