/*
 * Content node for an array-like tag that collects its child content nodes. createMediaItem
 * advances the pull parser and hands each child start tag to a new MsgParser, keeping the results
 * that are DCContent. It stops at the end tag whose name getTagName returns, so subclasses reuse
 * the loop by overriding that name. The collected list backs the Collection methods, the id and
 * value views, the joined text from getDCContent and a lazily built id-keyed map.
 */
package com.baidu.hi.parser;

import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 定义类型为array的数据结构
 */
public class ArrayItem extends DCContent implements Collection<DCContent> {

    private static final String TAG = "ArrayItem";

    private static final long serialVersionUID = -7528055495511393254L;

    /**
     * Children in document order. getAnyList returns this list itself and the Collection methods
     * act on it directly, so changes made through either are seen by both.
     */
    @NonNull
    public final List<DCContent> anyList = new ArrayList<>();

    /**
     * Filled on the first toMap call that finds a non-empty list, then returned as is on later
     * calls.
     */
    public Map<String, DCContent> anyListAsMap;

    @Override
    public MediaItem createMediaItem(XmlPullParser xpp) {

        // The result of the base parse is ignored; child parsing goes on in every case.
        super.createMediaItem(xpp);

        String tagName = getTagName();

        MsgParser parser = new MsgParser();

        try {
            // Starts from the next event so the array's own start tag is not handed back to
            // MsgParser as a child.
            int eventType = xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Null results and children that are not DCContent are dropped.
                        MediaItem item = parser.createMediaItem(xpp, xpp.getName());
                        if (item instanceof DCContent) {
                            anyList.add((DCContent) item);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Returns at the end tag carrying this node's name, e.g. array for this
                        // class and custom for CustomItem.
                        if (tagName.equals(xpp.getName())) {
                            return this;
                        }
                        break;

                    default:
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // On a parse error the children gathered so far are kept and the node is still
            // returned.
            LogUtil.e("ArrayItem[DC_PARSE_ENGINE]" + tagName, e.getMessage(), e);
        }
        return this;
    }

    @Override
    public CharSequence getDCContent() {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        for (DCContent content : anyList) {
            // Appends each child's value in list order with no separator.
            contentBuilder.append(content.getValue());
        }
        return contentBuilder;
    }

    public List<String> getAnyIdList() {
        List<String> idList = new ArrayList<>();
        for (DCContent content : anyList) {
            idList.add(content.getId());
        }
        return idList;
    }

    public String[] getAnyIdArray() {
        return getAnyIdList().toArray(new String[0]);
    }

    public List<CharSequence> getAnyValueList() {
        List<CharSequence> contentList = new ArrayList<>();
        for (DCContent content : anyList) {
            contentList.add(content.getValue());
        }
        return contentList;
    }

    public CharSequence[] getAnyValueArray() {
        return getAnyValueList().toArray(new CharSequence[0]);
    }

    @NonNull
    public List<DCContent> getAnyList() {
        return anyList;
    }

    @NonNull
    public String getTagName() {
        return "array";
    }

    @NonNull
    public Map<String, DCContent> toMap() {
        // An empty list gives an immutable empty map and leaves the cache unset, so a call made
        // after items are added still builds the map.
        if (anyList.isEmpty()) {
            return Collections.emptyMap();
        }
        if (anyListAsMap == null) {
            anyListAsMap = new HashMap<>();
            for (DCContent content : anyList) {
                // When ids repeat, the last child with that id is the one kept.
                anyListAsMap.put(content.getId(), content);
            }
        }
        return anyListAsMap;
    }

    @Override
    public boolean add(DCContent content) {
        return anyList.add(content);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends DCContent> c) {
        return anyList.addAll(c);
    }

    @Override
    public void clear() {
        anyList.clear();
    }

    @Override
    public boolean contains(@Nullable Object o) {
        return anyList.contains(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return anyList.containsAll(c);
    }

    @Override
    public boolean isEmpty() {
        return anyList.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<DCContent> iterator() {
        return anyList.iterator();
    }

    @Override
    public boolean remove(@Nullable Object o) {
        return anyList.remove(o);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return anyList.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return anyList.retainAll(c);
    }

    @Override
    public int size() {
        return anyList.size();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return anyList.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return anyList.toArray(a);
    }
}
