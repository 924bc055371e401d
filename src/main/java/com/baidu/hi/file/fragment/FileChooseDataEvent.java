package com.baidu.hi.file.fragment;

import com.baidu.hi.ContactInfo;

/**
 * file the info when choose.
 */
public class FileChooseDataEvent extends ContactInfo {
    /**
     * Public and never assigned here, so it stays null until a caller sets it.
     */
    public String vauleStr ;
}
