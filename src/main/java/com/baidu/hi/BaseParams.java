package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the parameter objects sent to the web bridge. It has no state of its own.
 */
public class BaseParams implements Serializable {
    private static final long serialVersionUID = 1L;
}
