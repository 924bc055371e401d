package noteeditor;

import androidx.annotation.Nullable;

import com.baidu.hi.R;

/**
 * Names the note editor's page sends for its tools and text options, mapped to the action ids
 * that key the command JSON (and the toolbar view ids).
 */
public final class EditorCommands {
    private EditorCommands() {}

    /** The action id of a text-set option, 0 for a name with no command. */
    public static int getActionId(@Nullable String option) {
        if (option == null) {
            return 0;
        }
        switch (option.toLowerCase()) {
            case "bold":
                return 4103;
            case "italic":
                return 4104;
            case "underline":
                return 4105;
            case "strike":
                return 4106;
            case "p":
                return 4107;
            case "h1":
                return 4108;
            case "h2":
                return 4109;
            case "h3":
                return 4110;
            case "h4":
                return 4111;
            case "h5":
                return 4112;
            case "h6":
                return 4113;
            case "todo":
                return 4114;
            case "ol":
                return 4115;
            case "ul":
                return 4116;
            case "di":
                return 4117;
            case "ai":
                return 4118;
            default:
                return 0;
        }
    }

    /** The view id and icon of a toolbar tool, null for a tool the toolbar does not draw. */
    @Nullable
    public static int[] getToolIdAndIcon(@Nullable String tool) {
        if (tool == null) {
            return null;
        }
        switch (tool) {
            case "keyboard":
                return new int[]{4097, R.drawable.note_operation_keyboard_selector};
            case "undo":
                return new int[]{4098, R.drawable.note_operation_undo_selector};
            case "redo":
                return new int[]{4099, R.drawable.note_operation_redo_selector};
            case "photo":
                return new int[]{4100, R.drawable.note_operation_pic_selector};
            case "text":
                return new int[]{4101, R.drawable.note_operation_font_selector};
            case "textColor":
                return new int[]{4102, R.drawable.note_operation_font_color_selector};
            default:
                return null;
        }
    }

    /**
     * The icons of a text-set option: normal, selected and disabled. The resources hold one text
     * icon set, so every option shows it; a name with no command gets it too, since the panel
     * draws every option it is sent.
     */
    public static int[] getTextResIds(@Nullable String option) {
        return new int[]{R.drawable.note_operation_font_selector, R.drawable.note_operation_font_color_selector,
                R.drawable.note_operation_font_set_disabled};
    }
}
