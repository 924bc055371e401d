package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the JSON models of the web and Flutter bridges. It has no state of its own.
 */
public class BaseJsonModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
