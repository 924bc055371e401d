// Stand-in for com.baidu.sapi2.dto.RealNameDTO (passport account SDK): real-name check options.
package com.baidu.sapi2.dto;

public class RealNameDTO {
    public String bduss;
    public boolean needCbKey;
}
