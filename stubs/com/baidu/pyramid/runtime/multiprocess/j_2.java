// Stand-in for com.baidu.pyramid.runtime.multiprocess.j_2 (component runtime, shortened name): one
// process the runtime knows by name.
package com.baidu.pyramid.runtime.multiprocess;

public class j_2 {
    public final String processName;

    public j_2(String processName) {
        this.processName = processName;
    }
}
