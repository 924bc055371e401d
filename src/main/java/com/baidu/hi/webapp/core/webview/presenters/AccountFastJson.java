package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

/**
 * An account a web page asks to save; type "base64" means both values are Base64-encoded.
 */
public class AccountFastJson extends BaseFastJsonEntity {
    private String username;
    private String password;
    private String type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
