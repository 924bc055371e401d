/*
 * Wraps a list of FeatureGatesEntity items with an overall code. isSuccessful is true only for
 * 200, and the list stays null until setResponse runs.
 */
package com.baidu.hi.entity;

import com.baidu.hi.ArHolderA;

import java.util.List;

public class FeatureGatesResponse extends ArHolderA {
    private int code;
    private List<FeatureGatesEntity> response;

    public int getCode() {
        return code;
    }

    public List<FeatureGatesEntity> getResponse() {
        return response;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setResponse(final List<FeatureGatesEntity> response) {
        this.response = response;
    }
}
