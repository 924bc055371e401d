package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the reply beans of the group app and chain-finger requests. It has no state of its own.
 */
public class ImageMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
