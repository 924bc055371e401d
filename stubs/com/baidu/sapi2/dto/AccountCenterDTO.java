// Stand-in for com.baidu.sapi2.dto.AccountCenterDTO (passport account SDK): account centre options.
package com.baidu.sapi2.dto;

public class AccountCenterDTO {
    public String bduss;
    public boolean handleLogin;
}
