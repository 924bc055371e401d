/*
 * Contract for turning a DataUrl into a URL string and back, both able to throw
 * MalformedURLException; implementations are Serializable.
 */
package com.baidu.hi.utils.dataurl;

import java.io.Serializable;
import java.net.MalformedURLException;

public interface IDataUrlSerializer extends Serializable {

    String serialize(DataUrl dataUrl) throws MalformedURLException;

    DataUrl unserialize(String url) throws MalformedURLException;
}
