package holder;

import android.content.Context;

import com.baidu.meetkitlib.INormalMenager;

import core.LelinkHelpers;

/**
 * What NormalManager.init sets up, kept once for the process: the context, the casting helper and
 * the manager made from them.
 */
public final class ManagerHolder {
    private static final ManagerHolder INSTANCE = new ManagerHolder();

    public boolean initialized;
    public Context context;
    public LelinkHelpers serviceLocator;
    public INormalMenager manager;

    private ManagerHolder() {
    }

    public static ManagerHolder getInstance() {
        return INSTANCE;
    }
}
