// Stand-in for com.baidu.sapi2.dto.WebLoginDTO (passport account SDK): web sign-in page options.
package com.baidu.sapi2.dto;

import java.util.List;

public class WebLoginDTO {
    public String loginType;
    public String encryptedId;
    public String preSetUname;
    public List<PassNameValuePair> extraParams;
}
