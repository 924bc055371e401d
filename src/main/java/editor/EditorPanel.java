package editor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;

import java.util.List;

/**
 * The rich-text toolbar a web page opens over its editor: shown with the page's options, updated
 * with the current text settings, told when the soft keyboard shows or hides.
 */
public interface EditorPanel {
    void showEditorPanel(@NonNull Context context, List<EditorOptionEntity> entityList);

    void hideEditorPanel();

    void setEditorSettings(EditorSettings settings);

    void keyboardShowingChange(boolean showing);
}
