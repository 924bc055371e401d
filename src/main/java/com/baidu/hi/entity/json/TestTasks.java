/*
 * Holds the settings of one test task: an id, a test type and mode, a host with a list of ports, a
 * count, a timeout and two further int settings, exposed only through getters and toString.
 */
package com.baidu.hi.entity.json;

import com.baidu.hi.ArHolderA;

import java.util.Arrays;

public class TestTasks extends ArHolderA{

    private String id;
    private String testType;
    private String host;
    private int testCount;
    private int timeout;
    private String testMode;
    private int[] ports;
    private int testTargetUrl;
    private int testLen;

    @Override
    public String toString() {
        // Arrays.toString lists each port, or prints null when ports is unset.
        return "TestTasks{" +
                "id='" + id + '\'' +
                ", testType='" + testType + '\'' +
                ", host='" + host + '\'' +
                ", testCount=" + testCount +
                ", timeout=" + timeout +
                ", testMode='" + testMode + '\'' +
                ", ports=" + Arrays.toString(ports) +
                ", testTargetUrl=" + testTargetUrl +
                ", testLen=" + testLen +
                '}';
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the array itself, not a copy, so callers share it with this object.
     */
    public int[] getPorts() {
        return ports;
    }

    public int getTestCount() {
        return testCount;
    }

    public int getTestLen() {
        return testLen;
    }

    public String getTestMode() {
        return testMode;
    }

    public int getTestTargetUrl() {
        return testTargetUrl;
    }

    public String getTestType() {
        return testType;
    }

    public int getTimeout() {
        return timeout;
    }
}
