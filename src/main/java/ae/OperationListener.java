/*
 * Declares click and long-click handlers on a ListItemEntity; only the long-click handler returns
 * a boolean.
 */
package ae;

import com.baidu.hi.entity.ListItemEntity;

public interface OperationListener {
    void onOperationListener(ListItemEntity entity);

    boolean onOperationLongClickListener(ListItemEntity entity);
}
