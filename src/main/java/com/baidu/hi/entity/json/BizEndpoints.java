/*
 * Groups the Endpoints list that belongs to one bizType string.
 */
package com.baidu.hi.entity.json;

import com.baidu.hi.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class BizEndpoints extends BaseEntity {
    private String bizType;
    /**
     * Starts as an empty list, so getEndpoints returns non-null until setEndpoints replaces it,
     * possibly with null.
     */
    private List<Endpoints> endpoints = new ArrayList<>();

    public String getBizType() {
        return bizType;
    }

    public List<Endpoints> getEndpoints() {
        return endpoints;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setEndpoints(List<Endpoints> endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public String toString() {
        // Prints the list under the label endpointsList, using each element's toString.
        return "BizEndpoints{" +
                "bizType='" + bizType + '\'' +
                ", endpointsList=" + endpoints +
                '}';
    }
}
