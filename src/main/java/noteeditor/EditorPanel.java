package noteeditor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;

import java.util.List;

/**
 * The formatting panel under a rich-text web editor (notes, web apps, the chat rich-text input).
 */
public interface EditorPanel {

    void showEditorPanel(@NonNull Context context, List<EditorOptionEntity> entityList);

    void hideEditorPanel();

    /**
     * The formats at the caret, as the page reports them; the panel marks the matching options.
     */
    void setEditorSettings(EditorSettings settings);

    void keyboardShowingChange(boolean showing);
}
