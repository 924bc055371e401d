/*
 * Carries a hot-list response: a status code, a log id, a message and a ListData payload holding a
 * count and a list of HotListMsg entries. Every class here extends BaseEntity and only stores
 * values through plain getters and setters. Nothing checks that count matches the list size.
 */
package com.baidu.hi.search.entity;

import com.baidu.hi.BaseEntity;

import java.util.List;

/**
 * @ClassName GlobalSearchHotList
 * @Description 热点列表
 */
public class GlobalSearchHotList extends BaseEntity {

    /**
     * Status code of the response; this class gives no meaning to any value of it.
     */
    private int code;

    private String logId;

    /**
     * Payload; null until set, and toString then prints it as "null".
     */
    private ListData data;

    private String msg;

    public int getCode() {
        return code;
    }

    public ListData getData() {
        return data;
    }

    public String getLogId() {
        return logId;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ListData data) {
        this.data = data;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Omits logId, so two responses that differ only in log id print the same.
        return "GlobalSearchHotList{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Payload wrapper. count is stored as given and is not derived from list.
     */
    public static class ListData extends BaseEntity {

        private int count;

        /**
         * Null until set; no empty list is created by default.
         */
        private List<HotListMsg> list;

        public int getCount() {
            return count;
        }

        public List<HotListMsg> getList() {
            return list;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setList(List<HotListMsg> list) {
            this.list = list;
        }

        /**
         * One hot-list entry. All values are stored as given, and hotValue is the only numeric
         * one. Media references such as file, imageUrl, live and video are kept as plain strings.
         */
        public static class HotListMsg extends BaseEntity {
            private String file;

            private String hotSign;

            /**
             * A primitive int, so it reads 0 when never set rather than null.
             */
            private int hotValue;

            private String id;

            private String imageUrl;

            private String live;

            private String multimediaType;

            private String recommendedReason;

            private String source;

            private String title;

            private String video;

            public String getFile() {
                return file;
            }

            public String getHotSign() {
                return hotSign;
            }

            public int getHotValue() {
                return hotValue;
            }

            public String getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLive() {
                return live;
            }

            public String getMultimediaType() {
                return multimediaType;
            }

            public String getRecommendedReason() {
                return recommendedReason;
            }

            public String getSource() {
                return source;
            }

            public String getTitle() {
                return title;
            }

            public String getVideo() {
                return video;
            }

            public void setFile(String file) {
                this.file = file;
            }

            public void setHotSign(String hotSign) {
                this.hotSign = hotSign;
            }

            public void setHotValue(int hotValue) {
                this.hotValue = hotValue;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setLive(String live) {
                this.live = live;
            }

            public void setMultimediaType(String multimediaType) {
                this.multimediaType = multimediaType;
            }

            public void setRecommendedReason(String recommendedReason) {
                this.recommendedReason = recommendedReason;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVideo(String video) {
                this.video = video;
            }

        }
    }
}
