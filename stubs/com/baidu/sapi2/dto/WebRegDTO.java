// Stand-in for com.baidu.sapi2.dto.WebRegDTO (passport account SDK): registration page options.
package com.baidu.sapi2.dto;

import java.util.List;

public class WebRegDTO {
    public String regType;
    public List<PassNameValuePair> extraParams;
}
