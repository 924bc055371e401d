// Stand-in for com.baidu.ubc.t_2 (user behaviour statistics, shortened name): the statistics switches
// the host app answers.
package com.baidu.ubc;

import java.util.List;

public interface t_2 {
    boolean a();
    int b();
    boolean c();
    boolean d(String id);
    boolean e();
    String f();
    int g();
    int h();
    boolean i();
    List<String> j();
    boolean k();
    boolean l();
    boolean m();
    boolean n();
    boolean o();
    boolean p();
    boolean q();
}
