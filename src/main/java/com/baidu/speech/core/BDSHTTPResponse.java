/*
 * Holds the status codes, headers, body and log text of one response.
 */
package com.baidu.speech.core;

public class BDSHTTPResponse {
    public String m_log;
    public String[] m_response_headers;
    public byte[] m_response_data;
    public int m_http_status;
    public int m_request_status;
}
