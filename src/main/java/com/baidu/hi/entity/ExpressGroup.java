package com.baidu.hi.entity;

/**
 * One page group of the expression panel: built-in faces (drawables with names made from a prefix
 * and suffixes), text faces, or a user's own stickers loaded by id.
 */
public class ExpressGroup {

    public long id;
    public int groupType;
    /** Built-in faces: the drawables and, when hasNamePrefix, their names are prefix + suffix. */
    public int[] drawableIds;
    public boolean hasNamePrefix;
    public String prefix;
    public String[] suffixes;
    /** Text faces. */
    public String[] texts;
    /** Stickers loaded at run time; local ones are kept on the device. */
    public boolean dynamic;
    public boolean local;
    /** The first cell adds a sticker. */
    public boolean hasAddButton;
    public boolean deletable;
    public boolean showDeleteButton;
}
