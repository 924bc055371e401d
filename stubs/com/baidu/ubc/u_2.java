// Stand-in for com.baidu.ubc.u_2 (user behaviour statistics, shortened name): whether statistics may run.
package com.baidu.ubc;

public interface u_2 {
    boolean a();
}
