/*
 * Searches notes for a space-separated keyword in two places, the local database and the server,
 * and posts each batch of results as an event on the application bus. startSearch resets the
 * shared state, stores the keyword, starts the local search on a background task and sends the
 * network request. resume runs both again for the stored keyword so the next local page and the
 * next server page are loaded. Each stage compares its own words with the current keyword, so
 * starting a new search stops older local loops and drops late successful server replies.
 * localOffset, localSearchDone and responseData hold the paging state, and hasMore reports whether
 * either source may still return results.
 */
package com.baidu.hi.notes.logic;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteSearchResultEntity;
import com.baidu.hi.notes.bean.NoteSearchResultEntity.MatchedSpan;
import com.baidu.hi.notes.bean.NotesSearchResponseEntity;
import com.baidu.hi.notes.otto.NoteSearchResultOttoEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dns.ServerUrls;

/**
 * 笔记搜索功能的实现类
 * 包括本地、远程的搜索逻辑，分页处理，输出结果的处理等
 */
public final class NoteSearchLogic {

    /**
     * PAGE_SIZE is used both as the local database page size and as the pageSize parameter of the
     * server request.
     */
    public static final String TAG = "NoteSearchLogic";
    public static final String QUERY_PREFIX = "?q=";
    public static final int PAGE_SIZE = 30; //请求笔记的条数
    /**
     * Content previews keep this many characters before the first match, after a leading "...".
     */
    public static final int FRAGMENT_SIZE = 12; //内容预览保留关键字前的字符数
    /**
     * Server notes that are not in the local database get ids counted up from this value; the
     * first one gets 10000001 because idCounter is pre-incremented.
     */
    public static final int DEFAULT_ID = 10000000; //不在本地数据库中的笔记 id赋值起始值

    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static NoteSearchLogic INSTANCE;

    /**
     * 关键字高亮颜色
     */
    public final int highlightColor = Color.parseColor("#007aff");

    /**
     * Current search words, read and written through the synchronized accessors; resetState sets
     * it to null, so comparisons made by stale work fail.
     */
    public String keyword;

    /**
     * 标志本地数据库中是否全部搜索完毕
     */
    public boolean localSearchDone;
    /**
     * Value passed as the first argument of getUndeletedItemsByPage; nextLocalOffset hands out 0,
     * 1, 2, ... for the current keyword and increments it each time.
     */
    public int localOffset = 0;
    public int idCounter = DEFAULT_ID;
    /**
     * Last server page received; while it is null, buildSearchUrl asks for page 1 and
     * hasNextNetPage returns false.
     */
    public NotesSearchResponseEntity.Data responseData;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static NoteSearchLogic getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new NoteSearchLogic();
        }
        return INSTANCE;
    }

    /**
     * 在本地数据库中搜索
     *
     * @param words 关键词
     */
    private void searchLocal(final String words) {
	// Counts matched notes across every page read during this call, so the page-full check below
	// compares against a running total.
	int matchCount = 0; // 匹配的笔记数
	int offset;
	// nextLocalOffset returns -1 once the keyword has changed, which ends the loop without posting
	// anything.
	while ((offset = nextLocalOffset(words)) >= 0) {
	    List<NoteDetailsEntity> notes = NoteDbLogic.getInstance().getUndeletedItemsByPage(offset, PAGE_SIZE);
	    if (null == notes || notes.isEmpty()) {
		LogUtil.d(TAG, "searchLocal no note item in db");
	    } else {

		// Every space-separated piece must match for a note to count, so "a b" needs both "a" and
		// "b".
		String[] wordArr = words.split(" ");
		for (NoteDetailsEntity note : notes) {
		    // Checked before each note so that a new search stops this loop quickly.
		    if (!words.equals(getKeyword())) {
			LogUtil.d(TAG, "searchLocal finish：" + words + ":" + keyword);
			return; // 停止搜索
		    }
		    // Each matched note is posted in its own event as a one-element list.
		    List<NoteSearchResultEntity> sResults = new ArrayList<>();
		    NoteSearchResultEntity sResult = searchTitle(wordArr, note);
		    // The content is searched only when the title misses, so a note matched by its title
		    // gets no content highlight.
		    if (null == sResult) { // 如果标题没搜索到，则搜索内容
			if (!TextUtils.isEmpty(note.getContent())) { // 笔记内容不为空
			    sResult = searchContent(wordArr, note);
			}
		    }

		    if (null == sResult) {
			LogUtil.d(TAG, "searchLocal not matched:" + note.getNoteId());
			continue;
		    } else {
                        sResults.add(sResult);
                    }

		    // Checked again because the matching above may have taken long enough for the keyword
		    // to change.
		    if (!words.equals(getKeyword())) {
			LogUtil.d(TAG, "searchLocal finish：" + words + ":" + keyword);
			return; // 停止搜索
		    }

		    LogUtil.d(TAG, "searchLocal get matched item:" + note.getNoteId());
		    // 到这里就是搜索到了结果
		    matchCount++;
		    NoteSearchResultOttoEvent noteSearchResultOttoEvent = new NoteSearchResultOttoEvent();
		    noteSearchResultOttoEvent.setCode(0);
		    noteSearchResultOttoEvent.setKeyWords(words);
		    // searchWay 1 marks local results and 2 marks network results.
		    noteSearchResultOttoEvent.setSearchWay(1); // 本地搜索
		    noteSearchResultOttoEvent.setNoteSearchResultEntitys(sResults);
		    HiApplication.getInstance().ottoEventPost(noteSearchResultOttoEvent);
		}
		// With 30 or more matches, this pass stops and localSearchDone stays false, so resume can
		// continue. A full page with fewer matches (for example 30 notes and 5 matches) goes back
		// to the loop for the next page. A short page means the database is exhausted.
		if (matchCount >= PAGE_SIZE) { // 我们加载了一个片段的数据
		    LogUtil.d(TAG, "searchLocal finish one time");
		} else if (notes.size() >= PAGE_SIZE) {
		    continue;
		} else {
		    LogUtil.d(TAG, "searchLocal no more note item in db");
		    localSearchDone = true;
		}
	    }
	    // When nothing matched, an empty local result is still posted so listeners learn that the
	    // local search has ended.
	    if (0 == matchCount) {
		localSearchDone = true;
		NoteSearchResultOttoEvent noteSearchResultOttoEvent = new NoteSearchResultOttoEvent();
		noteSearchResultOttoEvent.setCode(0);
		noteSearchResultOttoEvent.setKeyWords(words);
		noteSearchResultOttoEvent.setSearchWay(1); // 本地搜索
		noteSearchResultOttoEvent.setNoteSearchResultEntitys(new ArrayList<NoteSearchResultEntity>());
		HiApplication.getInstance().ottoEventPost(noteSearchResultOttoEvent);
	    }
	    // A pass ends here; only the continue above leads to another page.
	    break;
	}
    }

    /**
     * 开始搜索
     *
     * @param context 上下文关联
     * @param words 关键词
     */
    public synchronized void startSearch(Context context, String words) {
        LogUtil.d(TAG, "Note::startSearch words：" + words);
        if (TextUtils.isEmpty(words)) {
            LogUtil.e(TAG, "Note::startSearch words isEmpty");
            return;
        }
        // The state is reset before the keyword is stored, so work still running for the previous
        // words sees a mismatch. The reset responseData also makes the new request ask for page 1.
        resetState();
        setKeyword(words);
        // The local and network searches run at the same time, and their events can arrive in any
        // order.
        searchLocalAsync(words);
        searchNet(context, words);
    }

    /**
     * 高亮笔记内容的预览
     *
     * @param sResult 搜索结果
     */
    public final void highlightContent(NoteSearchResultEntity sResult) {
        if (null == sResult) {
            return;
        }
        List<MatchedSpan> contentMatchedSpans = sResult.getContentMatchedSpans();
        if (contentMatchedSpans.isEmpty()) { // 算是进行一些容错处理吧
            return;
        }
        // Sorting by start makes the first span the earliest match, which sets where the preview
        // begins.
        Collections.sort(contentMatchedSpans, (lhs, rhs) -> compareContentSpans(lhs, rhs));

        // 找到预览的关键词位置
        MatchedSpan firstSpan = contentMatchedSpans.get(0);
        int start = firstSpan.getStart();
        // 如果第一个关键字的起始位置在一定字符之前 则拼成预览的样式
        if (start > FRAGMENT_SIZE) { // ...[FRAGMENT片段]关键字区
            sResult.setContent("..." + sResult.getContent().substring(start - FRAGMENT_SIZE));
            for (MatchedSpan span : sResult.getContentMatchedSpans()) {
                span.setStart(span.getStart() - start + FRAGMENT_SIZE + 3); // 减去之前字符，加上起始点前的省略号的3个字符
                span.setEnd(span.getEnd() - start + FRAGMENT_SIZE + 3);
            }
        }

        // The spans are applied to the content after any trimming, so they must already be
        // shifted.
        SpannableStringBuilder style = new SpannableStringBuilder(sResult.getContent()); // 开始进行高亮处理
        for (MatchedSpan span : sResult.getContentMatchedSpans()) {
            style.setSpan(new ForegroundColorSpan(highlightColor),
                    span.getStart(), span.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sResult.setmContentSpannableStringBuilder(style);
    }

    /**
     * 高亮笔记标题
     *
     * @param sResult 搜索结果
     * @param title 待高亮的字符串
     */
    public final void highlightTitle(NoteSearchResultEntity sResult, String title) {
        if (null == sResult) {
            return;
        }
        List<MatchedSpan> titleMatchedSpans = sResult.getTitleMatchedSpans();
        if (titleMatchedSpans.isEmpty()) {
            return;
        }
        // The title is passed in separately because titles from the server are stored with their
        // tags stripped.
        Collections.sort(titleMatchedSpans, (lhs, rhs) -> compareTitleSpans(lhs, rhs));

        SpannableStringBuilder style = new SpannableStringBuilder(title);
        for (MatchedSpan span : sResult.getTitleMatchedSpans()) {
            style.setSpan(new ForegroundColorSpan(highlightColor),
                    span.getStart(), span.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sResult.setmTitleSpannableStringBuilder(style);
    }

    /**
     * 把字符串转换为Unicode
     *
     * @param input 待转换字符串
     * @return Unicode的内存数组形式
     */
    public final int[] toCodePoints(String input) {
        // Copies at most 50 values and writes a 0 after the last one as a terminator; the array
        // has 51 slots so the terminator always fits.
        int i = 0;
        int len = input.length();
        int[] res = new int[51];
        int limit = 50; //限定为最长50
        if (len > limit) {
            len = limit;
        }
        for (; i < len; i ++) {
            res[i] = input.codePointAt(i);
        }
        res[i] = 0;
        return res;
    }

    /**
     * 把匹配标记数组转换为标题的匹配区间，标记为2的位置表示匹配
     *
     * @param matchMarks 匹配标记
     * @param titleMatchedSpans 结果
     */
    public final void parseTitleSpans(byte[] matchMarks, List<MatchedSpan> titleMatchedSpans) {
        // Turns each run of entries equal to 2 into a half-open span. Example: marks [1,2,2,1,0]
        // give the span [1,3), and the 0 at index 4 ends the scan.
        int length = matchMarks.length;
        boolean inSpan = false;
        int spanStart = 0;
        for (int pos = 0; pos < length; pos++) {
            if (!inSpan && matchMarks[pos] == 2) {
                inSpan = true;
                spanStart = pos;
            } else if (inSpan && matchMarks[pos] != 2) {
                MatchedSpan mSpan = new MatchedSpan();
                mSpan.setStart(spanStart);
                mSpan.setEnd(pos);
                titleMatchedSpans.add(mSpan);
                inSpan = false;
            } else if (inSpan && pos == length - 1) {
                MatchedSpan mSpan = new MatchedSpan();
                mSpan.setStart(spanStart);
                mSpan.setEnd(pos + 1);
                titleMatchedSpans.add(mSpan);
            }
            if (matchMarks[pos] == 0) {
                break;
            }
        }
    }

    /**
     * 请求网络
     *
     * @param context 上下文关联
     * @param words 关键词
     */
    public final void searchNet(Context context, final String words) {
        LogUtil.d(TAG, "Note::searchNet words：" + words);
        // With no network, code 2 is posted at once and no request is sent.
        if (!NetworkUtil2.isNetworkConnected()) {
            NoteSearchResultOttoEvent noteSearchResultOttoEvent = new NoteSearchResultOttoEvent();
            noteSearchResultOttoEvent.setKeyWords(words);
            noteSearchResultOttoEvent.setSearchWay(2); // 网络搜索
            noteSearchResultOttoEvent.setCode(2);
            HiApplication.getInstance().ottoEventPost(noteSearchResultOttoEvent); //网络未连接
            return;
        }
        HttpClient.getInstance().get(buildSearchUrl(words), null, null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] httpHeaders, String responseBody) {
                LogUtil.e(TAG, "Note::searchNet onFailure:" + statusCode);

                NoteSearchResultOttoEvent noteSearchResultOttoEvent = new NoteSearchResultOttoEvent();
                noteSearchResultOttoEvent.setKeyWords(words);
                noteSearchResultOttoEvent.setSearchWay(2);
                // Status 499 maps to code 2. Every other failure, including the internal 498 used
                // for parse errors, maps to code 3. Every failure also shows an error toast.
                if (statusCode == 499) {
                    noteSearchResultOttoEvent.setCode(2);
                } else {
                    noteSearchResultOttoEvent.setCode(3);
                }
                HiApplication.getInstance().ottoEventPost(noteSearchResultOttoEvent);
                Utils.showErrorToastRes(R.string.note_search_fail);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] httpHeaders, String responseBody) {
                LogUtil.e(TAG, "Note::searchNet onSuccess:" + words);
                // A reply for words that are no longer current is dropped without posting.
                if (!words.equals(getKeyword())) {
                    return;
                }
                if (TextUtils.isEmpty(responseBody)) {
                    // An empty body is reported as 499, so it gives code 2.
                    onFailure(499, null, null);
                    return;
                }
                try {
                    NotesSearchResponseEntity sResponseEntity =
                            JSON.parseObject(responseBody, NotesSearchResponseEntity.class);
                    // A non-zero server code or missing data is passed to onFailure as the status,
                    // so it gives code 3 unless the server code is 499.
                    if (sResponseEntity.getCode() != 0 || sResponseEntity.getData() == null) {
                        onFailure(sResponseEntity.getCode(), null, null);
                    } else {
                        // Storing the page lets the next buildSearchUrl request the following page
                        // and lets hasNextNetPage compare against the total.
                        responseData = sResponseEntity.getData();
                        List<NoteDetailsEntity> notes = responseData.getItems();

                        NoteSearchResultOttoEvent noteSearchResultOttoEvent = new NoteSearchResultOttoEvent();
                        noteSearchResultOttoEvent.setCode(0);
                        noteSearchResultOttoEvent.setKeyWords(words);
                        noteSearchResultOttoEvent.setSearchWay(2);
                        // processNetResults returns null when there are no items, so the event may
                        // carry a null list.
                        noteSearchResultOttoEvent.setNoteSearchResultEntitys(processNetResults(notes));
                        HiApplication.getInstance().ottoEventPost(noteSearchResultOttoEvent);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    onFailure(498, null, null);
                }
            }
        });
    }

    /**
     * 构建网络搜索的地址，带有请求参数
     *
     * @param words 关键词
     * @return 网络搜索地址
     */
    public final String buildSearchUrl(String words) {
        StringBuilder sb = new StringBuilder();
        // The page number is the last received page plus one, so after page 1 the next request
        // asks for page 2.
        sb.append(ServerUrls.getInstance().noteSearchUrl).append(QUERY_PREFIX).append(Uri.encode(words));
        sb.append("&page=").append(responseData == null ? 1 : responseData.getPage() + 1);
        sb.append("&pageSize=").append(PAGE_SIZE);
        sb.append("&hlFragsize=").append(100);
        return sb.toString();
    }

    /**
     * 比较两个搜索内容的匹配状态
     *
     * @param lhs 状态1
     * @param rhs 状态2
     * @return 比较结果
     */
    public static int compareContentSpans(MatchedSpan lhs, MatchedSpan rhs) {
        return Utils.compareInts(lhs.getStart(), rhs.getStart());
    }

    /**
     * 比较两个搜索标题的匹配状态
     * @param lhs 状态1
     * @param rhs 状态2
     */
    public static int compareTitleSpans(MatchedSpan lhs, MatchedSpan rhs) {
        return Utils.compareInts(lhs.getStart(), rhs.getStart());
    }

    /**
     * 清空状态信息
     */
    public void clear() {
        resetState(); // 清除状态
    }

    /**
     * 继续当前的搜索
     * @param context 上下文关联
     */
    public void resume(Context context) {
        // Unlike startSearch, this does not reset the state, so the local search continues from
        // localOffset and the network request asks for the next page.
        researchCurrentKeyword(context);
    }

    public synchronized String getKeyword() {
        return keyword;
    }

    private synchronized int nextLocalOffset(String words) {
        // Post-increment under the lock, so each caller for the current keyword gets a different
        // offset.
        return words.equals(keyword) ? localOffset++ : -1;
    }

    public boolean hasMore() {
        return hasNextNetPage() || !isLocalSearchDone();
    }

    /**
     * 本地数据库是否已全部搜索完毕
     */
    public final boolean isLocalSearchDone() {
        return localSearchDone;
    }

    /**
     * 处理网络结果
     */
    public List<NoteSearchResultEntity> processNetResults(List<NoteDetailsEntity> noteDetailsEntities) {

        // Returns null, not an empty list, when the server sent no items.
        if (null == noteDetailsEntities
            || noteDetailsEntities.isEmpty()) {
            return null;
        }

        List<NoteSearchResultEntity> sResults = new ArrayList<>();
        // 处理Note数据
        for (NoteDetailsEntity note : noteDetailsEntities) {
            LogUtil.d(TAG, "processNetSearchResult:" + note);
            note.setLastUpdateTime(note.getUpdateTime());
            NoteDetailsEntity dbNote = NoteDbLogic.getInstance().getNoteByNoteId(
                    note.getNoteId());
            // A note missing from the database gets a new id from idCounter and is marked synced;
            // a note already stored keeps its local id.
            if (null == dbNote) { // 设置id
                note.setId(++ idCounter);
                note.setSynced(true);
            } else {
                note.setId(dbNote.getId());
            }
            NoteSearchResultEntity sResult = new NoteSearchResultEntity();
            sResults.add(sResult);
            sResult.setNoteDetailsEntity(note); // 服务器返回的笔记相关内容
            // 处理笔记标题标识的每一个搜索结果
            if (!TextUtils.isEmpty(note.getTitle())) {
                // The server marks matches in the title with em tags; these are stripped and the
                // tag positions become title spans.
                note.setTitle(parseContentSpans(note.getTitle(),
                        sResult.getTitleMatchedSpans()));
                highlightTitle(sResult, note.getTitle());
            }
            // 笔记内容不为空
            if (!TextUtils.isEmpty(note.getContent())) {
                // The stripped content is stored on the result, highlightContent then trims and
                // highlights it, and the note's own content is cleared.
                sResult.setContent(parseContentSpans(note.getContent(),
                        sResult.getContentMatchedSpans()));
                highlightContent(sResult);
                // 对于网络的笔记内容，用后即弃
                note.setContent(null);
            }
        }
        return sResults;
    }

    /**
     * 重设所有状态
     */
    public final synchronized void resetState() {
        setKeyword(null);
        localSearchDone = false;
        localOffset = 0;
        responseData = null;
        idCounter = DEFAULT_ID;
    }

    /**
     * 搜索笔记内容
     */
    public NoteSearchResultEntity searchContent(String[] wordArr, NoteDetailsEntity note) {
        // The HTML is flattened to text, and newlines and object-replacement characters become
        // spaces, so the span indices refer to the text the preview shows.
        String detailStr = Html.fromHtml(note.getContent()).toString();
        detailStr = detailStr.replace("\n", " ");
        detailStr = detailStr.replace("\uFFFC", " ");
        if (TextUtils.isEmpty(detailStr)) {
            return null;
        }
        NoteSearchResultEntity sResult = null;
        for (String word : wordArr) {
            // Only the first occurrence of each word is recorded; a single missing word discards
            // the whole result.
            int foundIndex = detailStr.indexOf(word.trim());
            if (foundIndex == -1) {
                sResult = null;
                break; // 如果有一个找不到, 内容中没有
            } else if (sResult == null) {
                sResult = new NoteSearchResultEntity();
                sResult.setNoteDetailsEntity(note);
            }

            MatchedSpan mSpan = new MatchedSpan();
            mSpan.setStart(foundIndex);
            mSpan.setEnd(foundIndex + word.length());
            sResult.getContentMatchedSpans().add(mSpan);
            LogUtil.d(TAG, "searchContent:" + word + ' ' + mSpan);
        }
        if (sResult != null) {
            sResult.setContent(detailStr);
            highlightContent(sResult);
        }
        return sResult;
    }

    /**
     * 搜索笔记标题
     *
     * @param wordArr 关键词数组
     * @param note 笔记
     * @return 搜索结果，有一个关键词未匹配时为null
     */
    public NoteSearchResultEntity searchTitle(String[] wordArr, NoteDetailsEntity note) {
        if (null == note || TextUtils.isEmpty(note.getTitle())) {
            return null;
        }
        NoteSearchResultEntity sResult = null;
        for (String word : wordArr) {
            // Builds the word buffer in the same layout as toCodePoints: at most 50 values, a 0
            // terminator and 51 slots.
            int[] wordCodes = new int[51];
            byte[] matchMarks = new byte[50];
            int len = Math.min(word.length(), 50); // 与标题一样限定为最长50
            int i;
            for (i = 0; i < len; i++) {
                wordCodes[i] = word.codePointAt(i);
            }
            wordCodes[i] = 0;
            // A return value of 0 means this word did not match the title, so the note is rejected
            // for its title. The title is converted again for each word.
            if (PinyinMatchUtil.matchUnicodePinyinWithLimit(toCodePoints(note.getTitle()), wordCodes, matchMarks, 30) == 0) {
                sResult = null;
                break; // 如果有一个找不到, 标题中没有
            }
            if (sResult == null) {
                sResult = new NoteSearchResultEntity();
            }
            // Spans from all the words add up in one list, and highlightTitle sorts them
            // afterwards.
            parseTitleSpans(matchMarks, sResult.getTitleMatchedSpans());
            LogUtil.d(TAG, "searchTitle:" + word + " "
                    + String.valueOf(sResult.getTitleMatchedSpans().get(sResult.getTitleMatchedSpans().size() - 1)));
        }
        if (sResult != null) {
            sResult.setNoteDetailsEntity(note);
            highlightTitle(sResult, note.getTitle());
        }
        return sResult;
    }

    /**
     * 设置当前关键词
     *
     * @param data 搜索关键词
     */
    public final synchronized void setKeyword(String data) {
        this.keyword = data;
    }

    /**
     * 继续当前关键词的搜索
     *
     * @param context 上下文关联
     */
    public final synchronized void researchCurrentKeyword(Context context) {
        String word = getKeyword();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        searchLocalAsync(word);
        searchNet(context, word);
    }

    /**
     * 使用异步任务进行本地搜索
     *
     * @param words 关键词
     */
    public final void searchLocalAsync(final String words) {
        // searchLocal runs on the executor's thread, and only keyword and localOffset are read
        // under this object's lock.
        TaskExecutor.getInstance().execute(() -> searchLocal(words));
    }

    /**
     * 是否再次网络搜索
     */
    public final boolean hasNextNetPage() {
        // Example: rows 30, page 1, pageSize 30, total 100 gives 30 * 1 = 30 < 100, so there
        // is a next page.
        return responseData != null?
                ( responseData.getRows() * responseData.getPage()
                        < responseData.getTotal() )
                : false;
    }

    /**
     * 处理Note数据中的搜索结果
     *
     * @param srcText 源字符串
     * @param contentMatchedSpans 结果
     */
    public String parseContentSpans(String srcText, List<MatchedSpan> contentMatchedSpans) {
        // Each match in the form <em>x</em> has 9 characters of tags, and the spans are moved back
        // by 9 for every earlier tag. Example: "ab<em>cd</em>e" gives "abcde" with the span [2,4).
        // The pattern does not match highlighted text that contains '>'.
        int offset = 0; // 已处理的<em></em>个数，每个占9个字符
        int lastEnd = 0;
        String html_certficate = "<em>[^>]*</em>";
        Pattern pattern = Pattern.compile(html_certficate);
        Matcher matcher = pattern.matcher(srcText);
        StringBuilder sb = new StringBuilder(srcText.length());
        while (matcher.find()) {
            MatchedSpan mSpan = new MatchedSpan();
            contentMatchedSpans.add(mSpan);
            mSpan.setStart(matcher.start() - offset * 9);
            mSpan.setEnd(matcher.end() - ((++offset) * 9));
            if (lastEnd < matcher.start()) {
                sb.append(srcText.substring(lastEnd, matcher.start()));
            }
            // Skips the 4-character opening tag and the 5-character closing tag and keeps the text
            // between them.
            sb.append(srcText.substring(matcher.start() + 4, matcher.end() - 5));
            lastEnd = matcher.end();
        }
        if (lastEnd < srcText.length()) {
            sb.append(srcText.substring(lastEnd));
        }
        return sb.toString();
    }

}
