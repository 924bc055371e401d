// Stand-in for com.baidu.meetkitlib.bean.SearchResultData (screen-casting SDK: one casting box found by a device search; only the fields the app reads).
package com.baidu.meetkitlib.bean;

public class SearchResultData {
    public String tp_code;
    public String office_name;
    public String box_status;
    public String room_name;

    public String getTp_code() {
        return tp_code;
    }

    public String getOffice_name() {
        return office_name;
    }

    public String getBox_status() {
        return box_status;
    }

    public String getRoom_name() {
        return room_name;
    }
}
