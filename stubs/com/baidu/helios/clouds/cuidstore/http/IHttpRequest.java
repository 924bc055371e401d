// Stand-in for com.baidu.helios.clouds.cuidstore.http.IHttpRequest (device id SDK): the app's HTTP
// settings for the id store.
package com.baidu.helios.clouds.cuidstore.http;

public interface IHttpRequest {
}
