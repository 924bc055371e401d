/*
 * Holds one page of BaseMsg results with a status code and message, paging counters and two timing
 * values. It only stores these values and never checks that page, pageSize, pageCount and total
 * agree with items.
 */
package im.message;

import java.util.List;

public class MsgCollection {
    public int code;
    public String message;
    public List<BaseMsg> items;
    public int page;
    public int pageSize;
    public int pageCount;
    public int total;
    public long qTime;
    public long elapsedTime;

    public int getCode() {
        return code;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getMessage() {
        return message;
    }

    public List<BaseMsg> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getPageCount() {
        return pageCount;
    }

    public long getQTime() {
        return qTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setItems(List<BaseMsg> items) {
        this.items = items;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setQTime(long qTime) {
        this.qTime = qTime;
    }

    /**
     * total and items are joined with no separator, so total 5 prints as total=5 followed directly
     * by the list's own text, and a null list prints total=5null. pageCount is not printed.
     */
    @Override
    public String toString() {
        return "MsgCollection [code=" + code + ", message=" + message + ", page=" + page + ", pageSize=" +
                pageSize + ", total=" + total + "" + items + ", qTime=" + qTime + ", elapsedTime=" +
                elapsedTime + "]";
    }

}
