package com.baidu.hi.entity.json;

/**
 * One user_data item of a get_data reply or a set_data notify: its name, value and result.
 */
public class UserDataEntity {
    private String name;
    private String value;
    private String result;

    public UserDataEntity() {
    }

    public UserDataEntity(String name, String value, String result) {
        this.name = name;
        this.value = value;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getResult() {
        return result;
    }
}
