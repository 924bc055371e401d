/*
 * Declares a marker interface with no members, usable only as a type tag.
 */
package com.baidu.hi;

public interface EmptyTag {

}
