package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the models parsed from server JSON. It has no state of its own.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
