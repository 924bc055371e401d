/*
 * Search response with a status code and one nested Data page. The outer bean only stores the two
 * values, so data is null whenever it was never set, whatever code holds.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的笔记搜索结果：code为0时data有效。
 */
public class NotesSearchResponseEntity implements Serializable {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 一页搜索结果：当页的笔记，页码、每页条数、本页起始行与总数。
     */
    public static class Data implements Serializable {

        /**
         * items holds only the current page; if total counts all matches and pageSize is the page
         * length, total 45 with pageSize 20 spans three pages, the last holding 5 items.
         */
        private List<NoteDetailsEntity> items;
        private int page;
        private int pageSize;
        private int rows;
        private int total;

        public List<NoteDetailsEntity> getItems() {
            return items;
        }

        public void setItems(List<NoteDetailsEntity> items) {
            this.items = items;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getRows() {
            return rows;
        }

        public void setRows(int rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
