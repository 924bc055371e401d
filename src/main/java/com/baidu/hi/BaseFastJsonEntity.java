package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the entities that fastjson fills from server replies. It has no state of its own.
 */
public class BaseFastJsonEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
