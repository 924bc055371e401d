/*
 * Single-method callback that ListenerIconCallback hands on to LinkRegLogic.fetchKuIcon and
 * showTextLink.
 */
package com.baidu.hi.widget.textlink;

public interface TextLinkRegListener {
    void regComplete();
}
