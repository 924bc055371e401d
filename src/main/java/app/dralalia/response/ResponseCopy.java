/*
 * Builds a standalone copy of a response. After the superclass copy constructor runs, it reassigns
 * the body, length, types, code, sequence, commands, version and response time from the source,
 * and puts the headers in a new map.
 */
package app.dralalia.response;

import java.util.HashMap;

import app.response.BaseResponse2;

public class ResponseCopy extends BaseResponse2 {
    public ResponseCopy(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.setResponseHead(new HashMap<>(response.getHeaders()));
        this.contentLength = response.contentLength;
        this.type = response.type;
        this.contentType = response.contentType;
        this.code = response.code;
        this.seq = response.seq;
        this.command = response.command;
        this.superCommand = response.superCommand;
        this.version = response.version;
        this.setResponseTime(response.getResponseTime());
    }
}
