/*
 * Sends whiteboard usage analytics events through SoBigDataReport's builder. Most events carry the
 * current call's id and a "source" flag of FLAG_OFF or FLAG_ON, chosen by whether the call's media
 * controller reports a whiteboard type. The static report methods each build and send one event
 * with fixed keys. The nested WhiteBoardEventReporter is a draw-mode and option listener that
 * turns toolbar actions into those calls. Each of its callbacks first refreshes its call field
 * from InCallPresenter and returns silently without a call, so callId and sourceFlag are used only
 * after hasNoCall has returned false.
 */
package com.baidu.hi.voice.whiteboard.report;

import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.whiteboard.IWhiteBoardControl;
import com.baidu.hi.voice.whiteboard.bean.DrawSizeType;
import com.baidu.hi.voice.whiteboard.ui.WhiteBoardControlView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import whiteboard2.ToolbarItem;
import whiteboard2.WhiteBoardControlItem;
import com.baidu.hi.voice.whiteboard.DrawModeListener;

public class WhiteBoardReport {
    /**
     * Event ids passed to SoBigDataReport.builder. The id a method sends is set inside that method
     * and is not always the constant sharing its name.
     */
    public static final String EVENT_CALL_VOICE = "20003.13.2";
    public static final String EVENT_CLEAR_ANNOTATION = "20003.13.3";
    public static final String EVENT_FREEHAND = "20003.13.4";
    public static final String EVENT_HIGHLIGHTER = "20003.13.5";
    public static final String EVENT_ERASE = "20003.13.6";
    public static final String EVENT_SHAPE_COLOR = "20003.13.7";
    public static final String EVENT_SHAPE_OPTION = "20003.13.8";
    public static final String EVENT_MEMBER_STATE = "20003.13.10";
    public static final String EVENT_REDO = "20003.13.11";
    public static final String EVENT_UNDO = "20003.13.32";
    public static final String EVENT_SELECT = "20003.13.33";
    public static final String EVENT_SHAPE = "20003.13.13";
    public static final String EVENT_SAVE = "20003.13.15";

    /**
     * Payload keys put next to the literal "id" and, in most methods, "source" keys.
     */
    public static final String KEY_COLOR = "color";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_SHAPE = "shape";
    public static final String KEY_TRANSPARENCY = "transparency";
    public static final String KEY_CLEAR = "clear";
    public static final String KEY_MEMBER = "member";

    /**
     * Source values: FLAG_OFF when the call's media controller is not whiteboard type, FLAG_ON
     * when it is.
     */
    public static final String FLAG_OFF = "0";
    public static final String FLAG_ON = "1";

    /**
     * Same value as FLAG_OFF; only reportClear uses it, under KEY_CLEAR.
     */
    public static final String FLAG_OFF_ALT = "0";

    /**
     * Marks String parameters that take FLAG_OFF or FLAG_ON. With SOURCE retention it is dropped
     * at compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WhiteboardSource {}

    /**
     * Every callback follows one pattern: hasNoCall, then callId and sourceFlag, then one static
     * report method.
     */
    public static class WhiteBoardEventReporter implements DrawModeListener, WhiteBoardControlView.WhiteBoardOptionListener {

        /**
         * Overwritten by every hasNoCall call, so it holds the call from the latest check, or null
         * if there was none.
         */
        public Call call;

        /**
         * Has a side effect: it reloads call before testing it, which is why each callback must
         * call it before callId or sourceFlag.
         */
        public final boolean hasNoCall() {
            call = InCallPresenter.getInstance().getCall();
            return call == null;
        }

        /**
         * Throws NullPointerException if call is null, so it must follow a false hasNoCall.
         */
        public final String callId() {
            return String.valueOf(call.getCallId());
        }

        public final String sourceFlag() {
            return !call.mediaController.isWhiteboardType() ? FLAG_OFF : FLAG_ON;
        }

        @Override
        public void onUndo() {
            if (hasNoCall()) {
                return;
            }
            reportUndo(callId(), sourceFlag());
        }

        @Override
        public void onClickDrawMode(WhiteBoardControlItem curSelectControlItem) {
            if (hasNoCall()) {
                return;
            }
            // The item and its color must be non-null. The size item may be null.
            IWhiteBoardControl.DrawMode drawMode = curSelectControlItem.getDrawMode();
            ToolbarItem sizeItem = curSelectControlItem.getSize();
            String color = curSelectControlItem.getColor().getColor();
            // With no size item, width is "0" and sizeType is null, so transparency becomes "3".
            // Otherwise width is the size config's scale as text.
            String width = sizeItem == null ? "0" : String.valueOf(sizeItem.getConfig().getScale());
            DrawSizeType sizeType = sizeItem == null ? null : sizeItem.getConfig().getSizeType();
            // The transparency argument of reportShape: STROKE gives "1", TRANSLUCENT50 gives "2",
            // and anything else, including null, gives "3".
            String transparency;
            if (sizeType == null) {
                transparency = "3";
            } else {
                switch (sizeType) {
                    case STROKE:
                        transparency = "1";
                        break;
                    case TRANSLUCENT50:
                        transparency = "2";
                        break;
                    default:
                        transparency = "3";
                        break;
                }
            }

            // ARROW and LINE always send transparency "3". RECTANGLE, ELLIPSE, TRIANGLE and
            // HEXAGON send the derived value, with shape codes "1" to "6" in case order. For
            // example, RECTANGLE with a TRANSLUCENT50 size item sends transparency "2" and shape
            // "2". A null draw mode throws NullPointerException here.
            switch (drawMode) {
                case FREEHAND:
                    reportFreehand(callId(), sourceFlag(), color, width);
                    break;
                case HIGHLIGHTER:
                    reportHighlighter(callId(), sourceFlag(), color, width);
                    break;
                case ARROW:
                    reportShape(callId(), sourceFlag(), "3", width, "1");
                    break;
                case RECTANGLE:
                    reportShape(callId(), sourceFlag(), transparency, width, "2");
                    break;
                case LINE:
                    reportShape(callId(), sourceFlag(), "3", width, "3");
                    break;
                case ELLIPSE:
                    reportShape(callId(), sourceFlag(), transparency, width, "4");
                    break;
                case TRIANGLE:
                    reportShape(callId(), sourceFlag(), transparency, width, "5");
                    break;
                case HEXAGON:
                    reportShape(callId(), sourceFlag(), transparency, width, "6");
                    break;
                // Select and erase events carry no color or width. Modes not listed send nothing.
                case SELECTING:
                    reportSelect(callId(), sourceFlag());
                    break;
                case ERASING:
                    reportErase(callId(), sourceFlag());
                    break;
                default:
                    break;
            }
        }

        /**
         * The control view's exit button changes the toolbar; it is reported as the exit.
         */
        @Override
        public void onToolbarChanged() {
            if (hasNoCall()) {
                return;
            }
            reportExit(callId(), sourceFlag());
        }

        @Override
        public void onRedo() {
            if (hasNoCall()) {
                return;
            }
            reportRedo(callId(), sourceFlag());
        }

        /**
         * Sends the save event through reportSave. The onSave callback below is empty.
         */
        public void onSaved() {
            if (hasNoCall()) {
                return;
            }
            reportSave(callId(), sourceFlag());
        }

        @Override
        public void onSave() {
        }

        /**
         * Deleting is reported as the clear event.
         */
        @Override
        public void onDelete() {
            if (hasNoCall()) {
                return;
            }
            reportClear(callId(), sourceFlag());
        }
    }

    /**
     * Sent under EVENT_SHAPE_OPTION, with KEY_CLEAR set to "0".
     */
    public static void reportClear(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_SHAPE_OPTION)
                .putString("id", callId)
                .putString("source", source)
                .putString(KEY_CLEAR, FLAG_OFF_ALT)
                .report();
    }

    /**
     * No event id is known for the exit, so it is keyed by this method's name.
     */
    public static void reportExit(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder("reportExit")
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * Sent under EVENT_REDO's id, with only id and source.
     */
    public static void reportSave(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_REDO)
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * Looks up the call itself and sends nothing without one. KEY_MEMBER is put as the integer 1
     * under EVENT_SHAPE.
     */
    public static void reportMember() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // The same derivation as sourceFlag, done locally because this static method has no
        // reporter instance.
        @WhiteboardSource String source = !call.mediaController.isWhiteboardType() ?
                FLAG_OFF : FLAG_ON;
        SoBigDataReport
                .builder(EVENT_SHAPE)
                .putString("id", String.valueOf(call.getCallId()))
                .putString("source", source)
                .putInt(KEY_MEMBER, 1)
                .report();
    }

    /**
     * 橡皮
     */
    public static void reportErase(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_ERASE)
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * 高亮
     */
    public static void reportHighlighter(String callId, @WhiteboardSource String source,
                                         String color, String width) {
        SoBigDataReport
                .builder(EVENT_HIGHLIGHTER)
                .putString("id", callId)
                .putString("source", source)
                .putString(KEY_COLOR, color)
                .putString(KEY_WIDTH, width)
                .report();
    }

    /**
     * 画笔
     */
    public static void reportFreehand(String callId, @WhiteboardSource String source, String color, String width) {
        SoBigDataReport
                .builder(EVENT_FREEHAND)
                .putString("id", callId)
                .putString("source", source)
                .putString(KEY_COLOR, color)
                .putString(KEY_WIDTH, width)
                .report();
    }

    /**
     * The event id depends on call type: EVENT_CALL_VOICE for a non-whiteboard call, EVENT_SAVE
     * for a whiteboard call. No source key is sent.
     */
    public static void reportCallState() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        SoBigDataReport
                .builder(!call.mediaController.isWhiteboardType() ? EVENT_CALL_VOICE : EVENT_SAVE)
                .putString("id", String.valueOf(call.getCallId()))
                .report();
    }

    /**
     * Sent under EVENT_SELECT's id.
     */
    public static void reportRedo(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_SELECT)
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * Called by WhiteBoardControlFragment after a save choice. It looks up the call itself and
     * sends nothing without one.
     */
    public static void reportMemberState() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        @WhiteboardSource String source = !call.mediaController.isWhiteboardType() ?
                FLAG_OFF : FLAG_ON;
        SoBigDataReport
                .builder(EVENT_MEMBER_STATE)
                .putString("id", String.valueOf(call.getCallId()))
                .putString("source", source)
                .report();
    }

    /**
     * Sent under EVENT_CLEAR_ANNOTATION's id.
     */
    public static void reportSelect(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_CLEAR_ANNOTATION)
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * 图形
     */
    public static void reportShape(String callId, @WhiteboardSource String source,
                                   String transparency, String width, String shape) {
        // transparency, width and shape are sent exactly as the caller formatted them;
        // onClickDrawMode is the caller here.
        SoBigDataReport
                .builder(EVENT_SHAPE_COLOR)
                .putString("id", callId)
                .putString("source", source)
                .putString(KEY_TRANSPARENCY, transparency)
                .putString(KEY_SHAPE, shape)
                .putString(KEY_WIDTH, width)
                .report();
    }

    /**
     * Sent under EVENT_UNDO, with id and source.
     */
    public static void reportUndo(String callId, @WhiteboardSource String source) {
        SoBigDataReport
                .builder(EVENT_UNDO)
                .putString("id", callId)
                .putString("source", source)
                .report();
    }

    /**
     * Each call returns a new reporter, so listeners do not share a cached call.
     */
    public static WhiteBoardEventReporter createListener() {
        return new WhiteBoardEventReporter();
    }

}
