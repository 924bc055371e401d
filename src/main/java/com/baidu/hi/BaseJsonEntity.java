package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the entities parsed from JSON replies. It has no state of its own.
 */
public class BaseJsonEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
