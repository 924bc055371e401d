package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the beans written to and read from JSON. It has no state of its own.
 */
public class JsonBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
