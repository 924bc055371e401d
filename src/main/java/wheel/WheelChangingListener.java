package wheel;

import com.baidu.hi.task.views.widget.WheelView;

/**
 * WheelView选中项变化
 */
public interface WheelChangingListener {

    /**
     * The wheel is passed in, so one listener can serve several wheels.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
