package app.meeting;

import com.baidu.hi.expression.ExpressContent;

import java.util.List;

/**
 * Receives a list of expressions once it is loaded.
 */
public interface ExpressListCallback {
    void onLoaded(List<ExpressContent> expressions);
}
