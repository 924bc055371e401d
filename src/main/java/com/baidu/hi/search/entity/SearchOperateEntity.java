/*
 * Holds one promotional entry for the search result page: display text, a search word, a target
 * URL, an image URL, and date and time bounds for the messages in the result. All eight values are
 * strings stored and returned as given. The getters and setters never parse or check the dates and
 * times, so any format rules belong to whoever fills or reads them.
 */
package com.baidu.hi.search.entity;

import com.baidu.hi.BaseEntity;

/**
 *
 * 搜索结果页运营位
 * */
public class SearchOperateEntity extends BaseEntity {
        //文案
        private String title;
        //搜索词
        private String query;
        //跳转连接的Url
        private String url;
        //图片url
        private String img;
        //查询结果中消息起始日期
        private String dateBegin;
        //查询结果中消息结束日期
        private String dateEnd;
        //查询结果中消息起始时间
        private String timeBegin;
        //查询结果中消息结束时间
        private String timeEnd;

    public String getDateBegin() {
        return dateBegin;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getImg() {
        return img;
    }

    public String getQuery() {
        return query;
    }

    public String getTimeBegin() {
        return timeBegin;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDateBegin(String dateBegin) {
        this.dateBegin = dateBegin;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints all eight fields in single quotes: a null field prints as 'null' and an empty one
        // as ''.
        return "SearchOperateEntity{" +
                "title='" + title + '\'' +
                ", query='" + query + '\'' +
                ", url='" + url + '\'' +
                ", img='" + img + '\'' +
                ", dateBegin='" + dateBegin + '\'' +
                ", dateEnd='" + dateEnd + '\'' +
                ", timeBegin='" + timeBegin + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                '}';
    }
}
