package newhome;

import com.baidu.hi.utils.TaskExecutor;

/**
 * The app's background task pool under the name the read-aloud, video and Flutter code use.
 */
public class BackgroundTaskExecutor extends TaskExecutor {
    private BackgroundTaskExecutor() {
    }
}
