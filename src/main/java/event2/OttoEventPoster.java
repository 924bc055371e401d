/*
 * A lazily created singleton that posts two kinds of event through HiApplication's Otto bus. One
 * is a registration result wrapped from a LocalKuLinkVector; the other is a core service bind
 * state.
 */
package event2;

import app.push.local.LocalKuLinkVector;

import com.baidu.hi.HiApplication;
import com.baidu.hi.remotebiz.CoreServiceBindStateEvent;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;

public class OttoEventPoster {
    public static volatile OttoEventPoster instance;

    public static OttoEventPoster getInstance() {
        // Double-checked locking; the field is volatile, so other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (OttoEventPoster.class) {
                if (instance == null) {
                    instance = new OttoEventPoster();
                }
            }
        }
        return instance;
    }

    /**
     * 发送注册结果事件
     */
    public void postKuLinkRegResult(Object object) {
        KuLinkRegResultOttoEvent result = null;
        // Any other type, including null, fails instanceof, and nothing is posted.
        if (object instanceof LocalKuLinkVector) {
            result = new KuLinkRegResultOttoEvent((LocalKuLinkVector) object);
        }

        if (result != null) {
            HiApplication.getInstance().ottoEventPost(result);
        }
    }

    /**
     * 发送核心服务绑定状态事件
     */
    public void postCoreServiceBindState(boolean bound) {
        CoreServiceBindStateEvent event = new CoreServiceBindStateEvent(bound);
        HiApplication.getInstance().ottoEventPost(event);
    }
}
