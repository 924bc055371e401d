/*
 * Implements every t_2 method with a fixed default: each int method returns 0, each boolean method
 * returns false, and f and j return null. No result depends on state or arguments, and d ignores
 * the string it is given.
 */
package app.diagnostics;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.ubc.t_2;

import java.util.List;

@Service
@Singleton
public class UbcDefaultConfig implements t_2 {
    @Override
    public int b() {
        return 0;
    }

    @Override
    public int g() {
        return 0;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    public boolean a() {
        return false;
    }

    /**
     * Callers receive null here, not an empty string.
     */
    @Override
    public String f() {
        return null;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public boolean m() {
        return false;
    }

    @Override
    public boolean l() {
        return false;
    }

    @Override
    public boolean p() {
        return false;
    }

    /**
     * The argument is never read, so every input gives false.
     */
    @Override
    public boolean d(String s) {
        return false;
    }

    /**
     * Returns null rather than an empty list, so a caller that iterates the result must check for
     * null first.
     */
    @Override
    public List<String> j() {
        return null;
    }

    @Override
    public boolean i() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public boolean q() {
        return false;
    }
}
