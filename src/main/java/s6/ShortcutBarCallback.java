package s6;

import com.baidu.hi.common.taskflow.entity.ShortcutBarEntity;

import java.util.List;

/**
 * Receives the shortcut bars of a chat once they are loaded.
 */
public interface ShortcutBarCallback {
    void onResult(List<ShortcutBarEntity> bars);
}
