package callback;

import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;

/**
 * The result of loading the parameters a task-flow page opens with.
 */
public interface TaskFlowCallback {

    void onSuccess(JSLoadTaskFlowParams params);

    void onFailure(String tips);
}
