/*
 * A plain holder for one search response: status code, message, the found message collection, a
 * source name and the query. The getters and setters just read and write the fields without
 * checks, and toString builds a one-line summary.
 */
package app.search3;

import im.message.MsgCollection;

public class SearchResults {

    /**
     * Stays 0 until setCode is called.
     */
    public int code;

    public String message;

    public MsgCollection messages;

    public String source;

    public String query;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MsgCollection getMessages() {
        return messages;
    }

    public String getSource() {
        return source;
    }

    public String getQuery() {
        return query;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessages(MsgCollection messages) {
        this.messages = messages;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setQuery(String query) {
        this.query = query;
    }


    @Override
    public String toString() {
        // The summary leaves out source and prints messages through its own toString.
        return "Results [code=" + code + ", message=" + message + ", query=" +
                query + ", msgCollection=" + messages + "]";
    }
}
