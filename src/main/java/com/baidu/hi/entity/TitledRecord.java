/*
 * Plain record of an id, a title and content, with no logic.
 */
package com.baidu.hi.entity;

public class TitledRecord {
    public long id;
    public String title;
    public String content;
}
