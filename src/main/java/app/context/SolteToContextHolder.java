/*
 * Lazily creates one shared SolteToContext; getInstance is synchronized so concurrent first calls
 * share one object.
 */
package app.context;

import com.baidu.hi.webapp.core.SolteToContext;

public class SolteToContextHolder {

    public static volatile SolteToContext instance;

    public static synchronized SolteToContext getInstance() {
        if (instance == null) {
            instance = new SolteToContext();
        }
        return instance;
    }
}
