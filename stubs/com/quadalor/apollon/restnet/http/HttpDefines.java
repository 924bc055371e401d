// Stand-in for com.quadalor.apollon.restnet.http.HttpDefines (wallet network SDK).
package com.quadalor.apollon.restnet.http;

public class HttpDefines {
    public enum HttpMethod { GET, POST, PUT, DELETE, HEAD, OPTIONS }
}
