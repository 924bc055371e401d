// Stand-in for com.baidu.sapi2.result.GetTplStokenResult (passport account SDK): stokens by product.
package com.baidu.sapi2.result;

import java.util.Map;

public class GetTplStokenResult extends SapiResult {
    public Map<String, String> tplStokenMap;
}
