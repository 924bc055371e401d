package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the plain data entities (server replies and their parts). It has no state of its own;
 * the subclasses hold their fields and are serialisable so they can ride in intents.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
