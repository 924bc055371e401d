package hidns;

import com.baidu.hi.env.HiDnsChangeBean;

/**
 * Told when a row of the environment list is picked or its delete button is pressed.
 */
public interface HiDnsListener {
    void onItemClick(HiDnsChangeBean bean);

    void onDelClick(HiDnsChangeBean bean);
}
