package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the data beans shown by the screens. It has no state of its own.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
