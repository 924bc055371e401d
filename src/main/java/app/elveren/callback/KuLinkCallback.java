/*
 * Turns a KuLink get-info message into a LocalKuLinkVector and passes it to every callback
 * registered on CoreService. onKuLinkGetInfo checks the message and builds the vector, and
 * dispatchKuLinkPack delivers it.
 */
package app.elveren.callback;

import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.LogUtil2;

import app.channel.ChannelEventHandler;
import app.push.local.LocalKuLinkVector;

/**
 * KuLink 链接回调
 * <p>
 * 继承自 [ChannelEventHandler.KuLinkGetInfoListener] 监听器
 */
public class KuLinkCallback implements ChannelEventHandler.KuLinkGetInfoListener {

    public static final String TAG = "ElveRenKuLinkCallbackObj";

    public final CoreService service;
    /**
     * 构造函数
     * @param service CoreService 实例
     */
    public KuLinkCallback(CoreService service) {
        this.service = service;
    }

    @Override
    public int onKuLinkGetInfo(KuLinkGetInfoParam kuLinkGetInfoParam, int replyId) {
        // A null param, a null pack, or a pack without an items list each return 400 before
        // anything is built.
        if (kuLinkGetInfoParam == null) {
            return 400;
        }
        KuLinkPackT pack = kuLinkGetInfoParam.getPack();
        if (pack == null) {
            return 400;
        }
        if (pack.getItems() == null) {
            return 400;
        }

        LocalKuLinkVector kuLinkVector = new LocalKuLinkVector(pack);
        LogUtil2.warn(TAG , "invoke -> " + kuLinkVector);
        dispatchKuLinkPack(kuLinkVector);
        // Returns 200 regardless of delivery, because dispatchKuLinkPack reports neither an empty
        // callback list nor a thrown exception to its caller.
        return 200;
    }

    public void dispatchKuLinkPack(LocalKuLinkVector kuLinkVector) {
        // An empty list only triggers onCallbackDied(null). An exception from one callback is
        // logged and the remaining callbacks are skipped.
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
            return;
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).notifyKuLinkPack(kuLinkVector);
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
                break;
            }
        }
    }
}
