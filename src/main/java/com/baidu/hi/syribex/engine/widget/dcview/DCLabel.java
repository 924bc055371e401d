/*
 * Renders a card label into a DCRichTextView, reading its attributes from the XML parser at
 * construction and resolving them per state in generateView. Rich text from a CustomItem is built
 * into spans and shown either at once or through a typewriter animation. That animation is driven
 * by a java.util.Timer whose ticks are posted back to the main looper, and a newer text arriving
 * mid-run waits in latestWaitPrintContent until the run ends. Optional copy support installs a
 * selection delegate that finds the enclosing SelectableFrameLayout, and optional folding trims
 * the text after the first layout and appends a toggle span. sourceText is the shared marker that
 * decides whether text must be rebuilt.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import ae.FinishCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.selectedview.FrameLayoutSelectHandleDelegate;
import com.baidu.hi.widget.selectedview.PSelectableTextViewWrapper;
import com.baidu.hi.widget.selectedview.SelectableFrameLayout;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.selectable.SelectableViewProvider;
import app.selectable.SelectionCallback;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.RichTextHost;

import chat.card.view.ReportClickSpan;
import chat.card.view.ToggleClickSpan;

/**
 * des: label.
 */
public class DCLabel extends DCWidget<DCRichTextView> implements RichTextHost {
    private static final String TAG = "DCLabel";
    private static final long serialVersionUID = -3836904486402433157L;
    /**
     * Typewriter duration in seconds, refreshed from the printTime attribute (default 3) on every
     * generateView; playPrintAnimation multiplies it by 1000 to get its millisecond budget.
     */
    private float printTime;
    /**
     * Set when can_copy equals "1" on each generateView; it decides whether the selection delegate
     * is installed on first inflation and whether the parent widget's click listeners are used.
     */
    private boolean canCopy;

    /**
     * Non-null while a typewriter run is scheduled; playPrintAnimation treats it as the busy flag.
     */
    private transient Timer printTimer;
    private transient TimerTask printTimerTask;
    private transient Spanned latestWaitPrintContent; //具备打字机效果时，用户最近一次获取到的文字结果
    /**
     * Built from the same CustomItem by buildSpanned and passed with the text to every
     * setLabelText and setLabelPrintText call.
     */
    private transient Spanned cursor;
    /**
     * Last text value recorded as applied; generateView skips rebuilding when the new value equals
     * it, and the fold listener acts only while it differs.
     */
    private CharSequence sourceText;

    /**
     * Registers each attribute this widget reads, so generateView can later look them up by the
     * same names.
     */
    public DCLabel(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "font");
        putAttr(parser, "bold");
        putAttr(parser, "text");
        putAttr(parser, "lines");
        putAttr(parser, "align");
        putAttr(parser, "richtext");
        putAttr(parser, "color");
        putAttr(parser, "print");
        putAttr(parser, "printTime");
        putAttr(parser, "auto_fold");
        putAttr(parser, "fold_text");
        putAttr(parser, "can_copy");
    }

    /**
     * Stops the timer and clears both timer fields, so the next startPrintTimeTask builds a fresh
     * Timer and TimerTask; does nothing when no timer exists.
     */
    private void callPrintTimerTask() {
        if (printTimer != null) {
            printTimer.cancel();
            printTimer = null;
            printTimerTask = null;
        }
    }

    //展示打字机动画：遍历的方式实现，每次遍历设置新的字符
    private void playPrintAnimation(final Context context, final DCRichTextView bindView, final Spanned spannableContent) {
        final int wholeLen = spannableContent.length();
        // Example: printTime 3 gives a 3000 ms budget for whatever characters remain.
        final float maxCostTime = 1000 * printTime;

        // Remaining work is counted from the view's current print index, so a text that extends
        // what is already printed only types the new tail.
        int charNum = wholeLen - bindView.getCurPrintIndex();//剩余待打印字数
        // Nothing left to type, for example the same or a shorter text: show the full text with
        // the cursor at once.
        if(charNum <= 0) {
            bindView.setLabelText(spannableContent, cursor);
            return;
        }
        // A run is already going: only the newest pending text is kept, overwriting any earlier
        // one, and the finishing tick replays it.
        if (printTimer != null) {
            latestWaitPrintContent = spannableContent;
            return;
        }

        // Example: 50 remaining characters over 3000 ms give 60 ms per tick, one character each;
        // 200 characters give 15 ms, which takes the else branch.
        int stepTime = (int) (maxCostTime / (float)charNum); //每次更新的间隔

        if (stepTime > 40) { //总时长*1000/剩余段落字数 > 40ms：每次增加一个字
            startPrintTimeTask(() -> {
                // Each tick extends the visible prefix from the view's print index until the next
                // step would reach the end, then shows the whole text with the final flag, stops
                // the timer and starts any pending text.
                if (bindView.getCurPrintIndex() + 1 < wholeLen) {
                    bindView.setLabelPrintText(context, (Spanned) spannableContent.subSequence(0,
                            bindView.getCurPrintIndex() + 1), stepTime, false, cursor, printTimer);
                } else {
                    bindView.setLabelPrintText(context, spannableContent, stepTime, true, cursor, printTimer);
                    // The timer must be cancelled before replaying, because playPrintAnimation
                    // returns early while printTimer is non-null.
                    callPrintTimerTask();
                    if (latestWaitPrintContent != null) {
                        Spanned tmpContent = latestWaitPrintContent;
                        latestWaitPrintContent = null;
                        playPrintAnimation(context, bindView, tmpContent);
                    }
                }
            }, stepTime);
        } else {
            // Ticks are fixed at 40 ms and the step grows instead: 200 characters over 3000 ms
            // give 75 ticks, so round(200 / 75) = 3 characters per tick.
            int step = Math.round(charNum / (maxCostTime / 40));//设置间隔为40ms，计算对应的文字步长
            startPrintTimeTask(() -> {
                if (bindView.getCurPrintIndex() + step < wholeLen) {
                    bindView.setLabelPrintText(context, (Spanned) spannableContent.subSequence(0, bindView.getCurPrintIndex() + step),
                            40, false, cursor, printTimer);
                } else {
                    bindView.setLabelPrintText(context, spannableContent, 40, true, cursor, printTimer);
                    callPrintTimerTask();
                    if (latestWaitPrintContent != null) {
                        Spanned tmpContent = latestWaitPrintContent;
                        latestWaitPrintContent = null;
                        playPrintAnimation(context, bindView, tmpContent);
                    }
                }
            }, 40);
        }
    }

    /**
     * Reuses an existing task object and schedules only when no timer exists, starting at once and
     * repeating every delay ms; the task runs on the timer thread, so the callback is posted to
     * the main looper.
     */
    private void startPrintTimeTask(FinishCallback callback, long delay) {
        if (printTimerTask == null) {
            printTimerTask = new TimerTask() {
                @Override
                public void run() {
                    SyriBexHub.getInstance().runOnMainLooper(callback::onFinish);
                }
            };
        }
        if (printTimer == null) {
            printTimer = new Timer();
            printTimer.schedule(printTimerTask,0, delay);
        }
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @NonNull
    @Override
    public <T extends ViewGroup.MarginLayoutParams> DCRichTextView generateView(@NonNull Context context, @NonNull T lp,
                                                                                Map<String, DCContent> stateDic, @NonNull ChatInfo currentChatInfo, int stateId, boolean initAnim) {
        // Read on every call, but the selection setup below runs only when the view is first
        // inflated, so a later change of can_copy does not add or remove it.
        canCopy = "1".equals(getStringAttr("can_copy", stateId, null, stateDic));

        // Reuses the view from an earlier call when there is one; only a fresh inflation gets font
        // padding, line spacing and selection setup.
        DCRichTextView bindView = generatedView;
        if (bindView == null) {
            bindView = (DCRichTextView) LayoutInflater.from(context).inflate(R.layout.dc_richtext_label, null, false);
            bindView.setIncludeFontPadding(false);
            bindView.setLineSpacing(0, 1.1f);
            //长按选择
            if (canCopy) {
                SyriBexEngine mEngine = (SyriBexEngine) currentChatInfo.getMsgEngine();
                DCWidgetGroup widgetGroup = mEngine.layoutRoot;
                // Resolved at selection time: walks up from the layout root's generated view,
                // itself included, through View parents to the first SelectableFrameLayout,
                // returning null if there is none or no root.
                SelectableViewProvider provider = () -> {
                    DCWidgetGroup layoutRoot = widgetGroup;
                    if (layoutRoot != null) {
                        View parent = layoutRoot.generatedView;
                        while (parent != null) {
                            if (parent instanceof SelectableFrameLayout) {
                                return (SelectableFrameLayout) parent;
                            } else {
                                ViewParent parent1 = parent.getParent();
                                if (parent1 instanceof View) {
                                    parent = (View) parent1;
                                } else {
                                    parent = null;
                                }
                            }
                        }
                    }

                    return null;
                };
                FrameLayoutSelectHandleDelegate delegate = new FrameLayoutSelectHandleDelegate(provider);
                bindView.initSelectDelegate(delegate);

                // The card_id tag is read once here and sent with every tracked selection.
                String cardId = currentChatInfo.getMsgEngine().getTagValue("card_id");
                bindView.setSelectableTextWrapperListener(new SelectionCallback() {
                    @Override
                    public void onTextSelected(PSelectableTextViewWrapper selectableTextView, String text) {
                        LogUtil.d(TAG, "onStopSelectingText");
                        SyriBexHub.getInstance().clearViewTracker();
                    }

                    @Nullable
                    @Override
                    public Point getOffsetForPoint(PSelectableTextViewWrapper selectableTextView, @Nullable Layout layout, float x, float y) {
                        LogUtil.d(TAG, "onPreStartSelection");
                        return null;
                    }

                    @Override
                    public int getSelectionLimit() {
                        return 0;
                    }

                    @Override
                    public void setSelection(PSelectableTextViewWrapper selectableTextView, int startOffset, int endOffset) {
                        LogUtil.d(TAG, "onStartSelection");
                        // Setting a selection or showing its menu tracks the selected substring
                        // with the card id; finishing a selection or hiding the menu clears the
                        // tracker.
                        SyriBexHub.getInstance().trackView(selectableTextView, selectableTextView.getText().subSequence(startOffset, endOffset), cardId);
                        delegate.setHandleVisible(false);
                    }

                    @Override
                    public void showSelectionMenu(PSelectableTextViewWrapper selectableTextView, String selectionText, boolean allowSelectAll, int startOffset, int endOffset) {
                        LogUtil.d(TAG, "onEndSelectingText");
                        SyriBexHub.getInstance().trackView(selectableTextView, selectableTextView.getText().subSequence(startOffset, endOffset), cardId);
                    }

                    @Override
                    public void hideSelectionMenu(PSelectableTextViewWrapper selectableTextView) {
                        LogUtil.d(TAG, "onUpdateSelection");
                        SyriBexHub.getInstance().clearViewTracker();
                    }
                });
            }
        }


        // print equal to 1 turns on the typewriter, but only when initAnim is also true.
        int printType = getIntAttr("print", stateId, 0, stateDic);
        printTime = getFloatAttr("printTime", stateId, 3f, stateDic);

        DCContent richDCContent = getDCContentAttrByName("richtext", stateDic);
        CharSequence text;
        if (richDCContent instanceof CustomItem) {
            final CustomItem customItem = (CustomItem) richDCContent;
            text = richDCContent.getValue();
            // Spans are rebuilt only when the raw value differs from sourceText; otherwise the
            // view keeps its current text and ellipsize setting.
            if (!TextUtils.equals(sourceText, text)) {
                Spanned result = buildRichText(bindView, context, customItem, currentChatInfo, getId());
                cursor = buildSpanned(context, customItem, getId());
                if(printType == 1 && initAnim) {//有打印效果
                    SyriBexHub.getInstance().setReady(true);
                    playPrintAnimation(context, bindView, result);
                } else {
                    bindView.setLabelText(result, cursor);
                }
                // 检查textview是否有折叠或者省略
                if(!hasCustomSpan(result)) {
                    bindView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    bindView.setEllipsize(null);
                }
            }
        } else {
            text = getStringAttr("text", stateId, null, stateDic);
            if (!TextUtils.equals(sourceText, text)) {
                bindView.setNormalText(text);
            }
            // The plain-text path sets end ellipsizing even when the text is unchanged.
            bindView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // An empty label with wrap-content height collapses to zero height and skips all styling
        // and listeners below.
        if (TextUtils.isEmpty(text) && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = 0;
            return bindView;
        }

        bindView.setBackgroundColor(parseColor(getStringAttr("background_color", stateId, "", stateDic)));
        // The font value is applied in raw pixels, defaulting to "14".
        bindView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseFloatValue(getStringAttr("font", stateId, "14", stateDic)));
        bindView.setTextColor(parseColorOr(getStringAttr("color", stateId, "#1C1D1F", stateDic), "#1C1D1F"));
        // The default 0, or any non-positive value, leaves the view's current max lines as they
        // are.
        int maxLines = getIntAttr("lines", stateId, 0, stateDic);
        if (maxLines > 0) {
            bindView.setMaxLines(maxLines);
        }

        // Any align value other than left or right, unknown ones included, centers the text.
        switch (getStringAttr("align", stateId, "left", stateDic)) {
            case "left":
                bindView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case "right":
                bindView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            case "center":
                bindView.setGravity(Gravity.CENTER);
                break;
            default:
                bindView.setGravity(Gravity.CENTER);
                break;
        }

        if (getBooleanAttr("bold", stateId, false, stateDic)) {
            bindView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            bindView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (!TextUtils.isEmpty(text)) {
            setClickEventListener(bindView, text.toString(), context, stateDic, currentChatInfo, stateId, TextUtils.isEmpty(text.toString()));
            // Takes over touch handling only for SpannedString text: every event is then consumed,
            // and the time since ACTION_DOWN decides between a long click and a tap.
            bindView.setOnTouchListener(new View.OnTouchListener() {
                public long downTime = 0;
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View widget, MotionEvent event) {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    TextView textView = (TextView) widget;
                    CharSequence charSequence = textView.getText();
                    if (charSequence instanceof SpannedString) {
                        if (action == MotionEvent.ACTION_UP) {
                            // A press longer than 300 ms counts as a long click.
                            if (System.currentTimeMillis() - downTime > 300) {
                                widget.performLongClick();
                                return true;
                            } else {
                                // Converts the touch point to text coordinates by removing total
                                // padding and adding scroll, then to a character offset through
                                // the layout's line and horizontal position.
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                x -= textView.getTotalPaddingLeft();
                                y -= textView.getTotalPaddingTop();
                                x += textView.getScrollX();
                                y += textView.getScrollY();
                                Layout layout = textView.getLayout();
                                int line = layout.getLineForVertical(y);
                                int off = layout.getOffsetForHorizontal(line, x);
                                SpannedString spannedString = (SpannedString) charSequence;
                                //获取当前位置的 span
                                ReportClickSpan[] clickSpans = spannedString.getSpans(off, off, ReportClickSpan.class);
                                // A tap on a ReportClickSpan goes to the first such span at that
                                // offset; elsewhere it falls back to the view's own click
                                // listener.
                                if (clickSpans.length == 0) {
                                    widget.callOnClick();
                                } else {
                                    clickSpans[0].onClick(textView);
                                }
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                    // Other text types keep the view's normal touch handling.
                    return false;
                }
            });
        }

        // auto_fold 1 enables folding; fold_text must split on commas into exactly two labels, the
        // first shown initially, otherwise the built-in pair is used.
        boolean foldEnable = getIntAttr("auto_fold", stateId, 0, stateDic) == 1;
        if (foldEnable) {
            String foldStr = getStringAttr("fold_text", stateId, "展开,收起", stateDic);
            if (foldStr != null) {
                // The line limit is lifted so the first layout holds every line and the listener
                // can count them; the local maxLines still holds the configured limit.
                bindView.setMaxLines(Integer.MAX_VALUE);
                String[] foldTextSplit = foldStr.split(",");
                if (foldTextSplit.length != 2) {
                    foldTextSplit = new String[]{"展开", "收起"};
                }
                String[] finalFoldTextSplit = foldTextSplit;
                CharSequence finalText = text;
                DCRichTextView finalBindView = bindView;
                ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Layout layout = finalBindView.getLayout();//需要在view布局后才能拿到正确的 layout
                        // Folding needs a real layout, text that differs from sourceText, a
                        // positive line limit, and more laid-out lines than that limit.
                        boolean isLong = layout != null && !TextUtils.equals(sourceText, finalText) && maxLines >= 1 && layout.getLineCount() > maxLines;
                        if (isLong) {
                            int startLineTop = layout.getLineStart(0);
                            int endLineTop = layout.getLineEnd(maxLines - 1);
                            SpannableStringBuilder spannableAll = new SpannableStringBuilder(finalText);
                            SpannableStringBuilder spannableShort = new SpannableStringBuilder(finalText.subSequence(startLineTop, endLineTop));
                            //"展开"/"收起"
                            SpannableStringBuilder spannableToggle = SpannableStringBuilder.valueOf(finalFoldTextSplit[0]);
                            //点击切换完整文字与截断文字
                            spannableToggle.setSpan(new ToggleClickSpan(context, parseColor("#3377FF"), finalFoldTextSplit, (boolean showAll, String endText) -> {
                                spannableToggle.replace(0, spannableToggle.length(), endText);
                                SpannableStringBuilder resultSpanned;
                                if (showAll) {
                                    resultSpanned = spannableAll.replace(TextUtils.lastIndexOf(spannableAll, '\n') + 1, spannableAll.length(), spannableToggle);
                                } else {
                                    resultSpanned = spannableShort.replace(TextUtils.lastIndexOf(spannableShort, '\n') + 1, spannableShort.length(), spannableToggle);
                                }
                                finalBindView.setLabelText(resultSpanned, cursor);
                            }), 0, spannableToggle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Both variants get the toggle on its own trailing line, which the
                            // lastIndexOf('\n') replacement above relies on.
                            spannableAll.append("\n").append(spannableToggle);
                            spannableShort.append("\n").append(spannableToggle);
                            finalBindView.setLabelText(spannableShort, cursor);
                            // Recording the text makes later passes treat it as applied, so it is
                            // neither rebuilt nor folded again.
                            sourceText = finalText;
                        }

                        // Removed after the first callback whether or not folding happened, so the
                        // check runs once per generateView.
                        finalBindView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };
                bindView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
        return bindView;
    }

    @NonNull
    @Override
    public DCWidget<DCRichTextView> clone() throws CloneNotSupportedException {
        // Resets per-view state so the copy shares no timer, pending text, cursor or text marker
        // with the original; a null sourceText makes the copy build its text on its first
        // generateView.
        DCLabel clone = (DCLabel) super.clone();
        clone.latestWaitPrintContent = null;
        clone.cursor =  null;
        clone.printTimer = null;
        clone.printTimerTask = null;
        clone.printTime = 0;
        clone.sourceText = null;

        return clone;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "label";
    }

    @Override
    public boolean useParentWidgetClickListener() {
        // A copyable label handles its own clicks and long clicks instead of using the parent
        // widget's listeners.
        return !canCopy;
    }

    @Override
    public boolean useParentWidgetLongClickListener() {
        return !canCopy;
    }
}
