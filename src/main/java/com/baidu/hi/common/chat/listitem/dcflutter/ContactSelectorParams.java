/*
 * Declares an empty subclass of BaseParams that adds no fields or behavior.
 */
package com.baidu.hi.common.chat.listitem.dcflutter;

import com.baidu.hi.BaseParams;

public class ContactSelectorParams extends BaseParams {
}
