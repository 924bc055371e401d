package wheel;

import com.baidu.hi.task.views.widget.WheelView;

/**
 * Told when a wheel's current item changes while it turns.
 */
public interface WheelChangingListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
