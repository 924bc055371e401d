package com.baidu.hi;

import java.io.Serializable;

/**
 * Base of the contact records (friends, staff, groups) as the servers send them. It has no state
 * of its own.
 */
public class ContactInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
