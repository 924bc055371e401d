/*
 * Binds one intelligent-search answer card from a string map. onBind reads the "intelligence_*"
 * keys, fills the title and content, and shows the link, app-button, source and recommendation
 * rows only when their JSON gives entries. Taps on links, app buttons and recommendations go back
 * to the IntelligentSearchListener. Taps on the card, title or content go through openContent,
 * which fills a click report and opens a URL in HiAppActivity. The thumbs button opens a feedback
 * popup; popupWindow, lastKeyword, goodSelected and badSelected keep its state between taps, and
 * searchReport, set on each bind, seeds the report events of later clicks.
 */
package com.baidu.hi.search.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.EllipsizeTextView;
import com.baidu.hi.search.adapter.SearchAppCardAdapter;
import com.baidu.hi.search.adapter.SearchLinksAdapter;
import com.baidu.hi.search.adapter.SearchRecommendAdapter;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.span.LinkTouchListener;
import app.search2.TextHighlighter;

import search.callback.IntelligentSearchListener;
import search.callback.RecResultsListener;

/**
 * 文件说明:智能搜索ViewHolder
 */
public class ViewHolderIntelligence extends ViewHolder implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 卡片整个布局
     */
    public final RelativeLayout cardLayout;
    /**
     * 卡片标题
     */
    public final EllipsizeTextView titleText;
    /**
     * 卡片的内容
     */
    public final EllipsizeTextView contentText;

    /**
     * Card底部 app相关 layout
     */
    public final RelativeLayout appLayout;

    /**
     * Card底部 app相关按钮
     */
    public final RecyclerView appRecycler;

    /**
     * Card底部 链接相关 layout
     */
    public final RelativeLayout linkLayout;

    /**
     * Card底部 链接相关 RecyclerView
     */
    public final RecyclerView linkRecycler;

    /**
     * 卡片右下角 来源图标
     */
    public final SimpleDraweeView sourceImage;

    /**
     * 卡片右下角 来源文字
     */
    public final TextView sourceText;

    /**
     * 卡片右下角 猜你想搜
     */
    public final RecyclerView recommendRecycler;

    /**
     * 猜你想搜 layout
     */
    public final RelativeLayout recommendLayout;

    /**
     * 来源 layout
     */
    public final RelativeLayout sourceLayout;

    /**
     * 点赞 layout
     */
    public final RelativeLayout zanLayout;

    /**
     * 智能搜索按钮点击回调listener
     */
    public final IntelligentSearchListener searchListener;

    /**
     * 查询推荐词
     */
    public final RecResultsListener queryListener;

    /**
     * popupWindow
     */
    public PopupWindow popupWindow;

    /**
     * 上一次搜索的key
     */
    public String lastKeyword;
    /**
     * 像赞按钮是否被赞过
     */
    public boolean goodSelected;
    /**
     * 反对按钮是否被选中过
     */
    public boolean badSelected;

    /**
     * ShowListOptEvent
     */
    public UnifiedSearchReport.ShowListOptEvent report;

    /**
     * 搜索query统计数据载体
     */
    public UnifiedSearchReport.QueryProcess searchReport;


    /**
     * @param itemView       视图
     * @param searchListener 智能搜索回调
     * @param queryListener  推荐词查询回调
     */
    public ViewHolderIntelligence(@NonNull View itemView, IntelligentSearchListener searchListener, RecResultsListener queryListener) {
        // Views are looked up once here and kept in final fields, so each bind only changes their
        // content, visibility and listeners.
        super(itemView);
        this.searchListener = searchListener;
        this.queryListener = queryListener;
        contentText = itemView.findViewById(R.id.intelligent_card_content);
        titleText = itemView.findViewById(R.id.intelligent_card_name);
        cardLayout = itemView.findViewById(R.id.intelligent_card_rl);
        appLayout = itemView.findViewById(R.id.intelligent_card_app_rl);
        appRecycler = itemView.findViewById(R.id.intelligent_app_recyclerView);
        linkLayout = itemView.findViewById(R.id.intelligent_card_link_rl);
        linkRecycler = itemView.findViewById(R.id.intelligent_link_recyclerView);
        sourceImage = itemView.findViewById(R.id.intelligent_card_source_img);
        sourceText = itemView.findViewById(R.id.intelligent_card_source_tv);
        recommendRecycler = itemView.findViewById(R.id.intelligent_recommend_recyclerView);
        recommendLayout = itemView.findViewById(R.id.intelligent_card_recommend_rl);
        sourceLayout = itemView.findViewById(R.id.intelligent_card_source_rl);
        zanLayout = itemView.findViewById(R.id.intelligent_card_zan);

        // Each of the three rows gets its own horizontal LinearLayoutManager, since RecyclerView
        // rejects a layout manager that is already attached to another RecyclerView.
        LinearLayoutManager recommendManager = new LinearLayoutManager(itemView.getContext());
        recommendManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(recommendManager);

        LinearLayoutManager appManager = new LinearLayoutManager(itemView.getContext());
        appManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        appRecycler.setLayoutManager(appManager);

        LinearLayoutManager linkManager = new LinearLayoutManager(itemView.getContext());
        linkManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linkRecycler.setLayoutManager(linkManager);


    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBind(int position) {

        // A null map returns before anything is touched, so a recycled holder keeps showing what
        // it was last bound with.
        HashMap<String, String> dataMap = matchResult.valueAt(position);
        if (dataMap == null) {
            return;
        }

        if (queryListener != null) {
            // This runs on every bind, before the card's own data is read, and only when a
            // listener was given.
            queryListener.queryRecResults(null, 1);
        }
        // The process started for the matched keyword is kept so that the source and content click
        // handlers can create their report events from it; when it is null, those handlers build a
        // standalone ShowListOptEvent instead.
        this.searchReport = UnifiedSearchReport.getInstance().startProcess(dataMap.get("match_keywords"));

        String type = dataMap.get("intelligence_type");
        String title = dataMap.get("intelligence_title");
        //CHECKSTYLE:OFF
        //不是网站 并且 不是应用字段的时候显示'猜你想搜'，其他类型都不显示'猜你想搜'
        boolean webSite = TextUtils.equals(type, "WEB_SITE");
        boolean appBox = TextUtils.equals(type, "APP_BOX");
        if (!(webSite || appBox)) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        String contentStr = dataMap.get("intelligence_content");
        String shortAnwserStr = dataMap.get("intelligence_short_answer");
        String longAnwserStr = dataMap.get("intelligence_long_answer");
        boolean webSite2 = TextUtils.equals(type, "WEB_SITE");
        boolean appBox2 = TextUtils.equals(type, "APP_BOX");
        // APP_BOX cards always parse their content and WEB_SITE cards always show it. Other types
        // show non-empty content, else the long answer.
        if (appBox2) {
            // Each parsed entry's value is followed by a comma, so entries "A" and "B" build
            // "A,B,", which is cut to "A,B" below. A null parse leaves the builder empty and the
            // content blank.
            List<IntelligenceEntity.AppBoxContent> contents = JSON.parseArray(contentStr, IntelligenceEntity.AppBoxContent.class);
            StringBuilder builder = new StringBuilder();
            if (contents != null) {
                for (IntelligenceEntity.AppBoxContent appBoxContent : contents) {
                    builder.append(appBoxContent.getValue());
                    builder.append(",");
                }
            }
            // 去掉末尾的逗号
            String appBoxText = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            // Html.fromHtml turns tags in the joined values into styled text rather than showing
            // them literally.
            contentText.setText(Html.fromHtml(appBoxText));
        } else if (TextUtils.isEmpty(contentStr) && !webSite2) {
            //CHECKSTYLE:ON
            contentText.setText(Html.fromHtml(longAnwserStr == null ? "" : longAnwserStr));
        } else {
            // WEB_SITE cards reach this branch even when their content is empty, because the
            // branch above excludes them.
            contentText.setText(Html.fromHtml(contentStr));

        }

        // The short answer wins whenever it has text. For example, a card with an empty short
        // answer and title "T" shows "T".
        if (!TextUtils.isEmpty(shortAnwserStr)) {
            titleText.setText(shortAnwserStr);
        } else {
            titleText.setText(title);
        }
        //CHECKSTYLE:OFF
        //绑定Links
        String linkStr = dataMap.get("intelligence_links");
        if (!TextUtils.isEmpty(linkStr)) {
            // The adapter is attached even when parsing gives null or an empty list; in that case
            // only the surrounding layout is hidden. Tapped links pass their index and text to
            // onLinkSearch.
            List<IntelligenceEntity.Links> links = JSON.parseArray(linkStr, IntelligenceEntity.Links.class);
            SearchLinksAdapter linkAdapter = new SearchLinksAdapter(itemView.getContext(), links);
            linkAdapter.setCallback((index, str) -> onLinkSearch(index, str));
            linkRecycler.setAdapter(linkAdapter);
            if(links != null && links.size() > 0){
                linkLayout.setVisibility(View.VISIBLE);
            } else {
                linkLayout.setVisibility(View.GONE);
            }
        } else {
            linkLayout.setVisibility(View.GONE);
        }
        //绑定btns
        String btnStr = dataMap.get("intelligence_buttons");
        if (!TextUtils.isEmpty(btnStr)) {
            // Same pattern as the links row: tapped buttons pass their index and text to
            // onAppButtonSearch, and the row shows only for a non-empty list.
            List<IntelligenceEntity.Buttons> nodes = JSON.parseArray(btnStr, IntelligenceEntity.Buttons.class);
            SearchAppCardAdapter appAdapter = new SearchAppCardAdapter(itemView.getContext(), nodes);
            appAdapter.setCallback((index, str) -> onAppButtonSearch(index, str));
            appRecycler.setAdapter(appAdapter);
            if (nodes != null && nodes.size() > 0) {
                appLayout.setVisibility(View.VISIBLE);
            } else {
                appLayout.setVisibility(View.GONE);
            }
        } else {
            appLayout.setVisibility(View.GONE);
        }
        //绑定source
        String sourceStr = dataMap.get("intelligence_source");
        // A card without a source stores the JSON text "null", which parses to no entity.
        IntelligenceEntity.Source sourceEntity = TextUtils.isEmpty(sourceStr) ? null
                : JSON.parseObject(sourceStr, IntelligenceEntity.Source.class);
        if (sourceEntity != null) {
            // The icon is decoded at a square size taken from dimen m_5. It loads only for a
            // non-empty URL that does not contain default_link.png, with search_links_def_icon as
            // the placeholder.
            int imageSize = sourceImage.getResources().getDimensionPixelSize(R.dimen.m_5);
            ResizeOptions resizeOption = new ResizeOptions(imageSize, imageSize);
            if (!TextUtils.isEmpty(sourceEntity.getSourceImage()) && !sourceEntity.getSourceImage().contains("default_link.png")) {
                FrescoImageLoader.getInstance().loadThumbnailSized(sourceEntity.getSourceImage(), R.drawable.search_links_def_icon, resizeOption, sourceImage);
            }
            sourceText.setText(sourceEntity.getSourceName());
            // The listener captures this bind's parsed source and map, so a later tap acts on the
            // card that is shown now.
            sourceLayout.setOnClickListener((view) -> onSourceClick(sourceEntity, dataMap, view));
        } else {
            // Text, image and click listener are cleared so a recycled holder does not keep the
            // previous card's source.
            sourceText.setText("");
            sourceImage.setImageURI((String) null);
            sourceLayout.setOnClickListener(null);
        }
        //设置点赞事件
        zanLayout.setOnClickListener((view) -> showPopup(dataMap, view));

        //绑定猜你想搜
        String recommendStr = dataMap.get("intelligence_sim_query_rec_results");
        if (!TextUtils.isEmpty(recommendStr)) {
            // A "1" is always placed ahead of the parsed queries, so the row needs at least two
            // parsed queries to show. For example, ["a"] gives ["1","a"] (size 2, hidden), while
            // ["a","b"] gives size 3 and is shown.
            List<String> recommends = new ArrayList<>();
            recommends.add("1");
            List<String> s = JSON.parseArray(recommendStr, String.class);
            if (s != null) {
                recommends.addAll(s);
            }
            if (recommends.size() > 2) {
                recommendLayout.setVisibility(View.VISIBLE);
                SearchRecommendAdapter adapter = new SearchRecommendAdapter(context, recommends);
                adapter.setDateTag(2);
                // onRecommendSearch drops the tapped index and always searches with type 3.
                adapter.setCallback((index, str) -> onRecommendSearch(index, str));
                recommendRecycler.setAdapter(adapter);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        //CHECKSTYLE:ON

        titleText.setText(TextHighlighter.highlight((Activity) context, titleText.getText().toString()));
        // getText().toString() keeps only the characters, so the spans from Html.fromHtml are
        // replaced by what TextHighlighter marks. The cast requires context to be an Activity.
        contentText.setText(TextHighlighter.highlight((Activity) context, contentText.getText().toString()));

        //设置点击事件
        titleText.setOnTouchListener(new LinkTouchListener());
        contentText.setOnTouchListener(new LinkTouchListener());
        // openContent opens intelligence_url when it has text, otherwise the landing page URL,
        // otherwise nothing.
        String contentUrl = dataMap.get("intelligence_url");
        String contentUrl2 = dataMap.get("intelligence_landing_page_url");
        // The card, title and content each lead to openContent with the same captured URLs and
        // map.
        cardLayout.setOnClickListener((view) -> onCardClick(contentUrl, contentUrl2, dataMap, view));
        titleText.setOnClickListener((v) -> onTitleClick(contentUrl, contentUrl2, dataMap, v));
        contentText.setOnClickListener((v) -> onContentClick(contentUrl, contentUrl2, dataMap, v));
    }

    /**
     * Delegates straight to openContent, the same as the title and card handlers below.
     */
    private void onContentClick(String contentUrl, String contentUrl2, HashMap<String, String> dataMap, View v) {
        openContent(contentUrl, contentUrl2, dataMap);
    }

    private void onTitleClick(String contentUrl, String contentUrl2, HashMap<String, String> dataMap, View v) {
        openContent(contentUrl, contentUrl2, dataMap);
    }

    private void onCardClick(String contentUrl, String contentUrl2, HashMap<String, String> dataMap, View view) {
        openContent(contentUrl, contentUrl2, dataMap);
    }

    /**
     * Dismisses the popup and nulls the field, so the next togglePopup call builds a fresh popup
     * even for the same keyword. Returning false leaves the touch unconsumed.
     */
    private boolean onPopupTouch(View v, MotionEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        return false;
    }


    /**
     * The dislike state is always cleared first and the like state toggles, with the toast shown
     * only when the like is switched on. The report with thumbs_up 1 is sent on every tap,
     * including the one that switches the like off. popupWindow is dismissed but kept, so
     * reopening for the same keyword shows this popup with its current icons.
     */
    private void onLikeClick(TextView badText, ImageView badImage, TextView goodText, ImageView goodImage, HashMap dataMap, View v) {
        badText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
        badImage.setImageResource(R.drawable.pop_bad_icon);
        badSelected = false;
        if (goodSelected) {
            goodText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
            goodImage.setImageResource(R.drawable.pop_good_icon);
            goodSelected = false;
        } else {
            goodText.setTextColor(itemView.getContext().getResources().getColor(R.color.C_7, null));
            goodImage.setImageResource(R.drawable.pop_good_click_icon);
            goodSelected = true;
            Utils.showErrorToastRes(R.string.search_intelligence_card_toast);
        }
        JSONObject params = new JSONObject();
        params.put("query", dataMap.get("match_keywords"));
        params.put("thumbs_up", 1);
        params.put("content_id", dataMap.get("intelligence_id"));
        SoBigDataReport.reportClickParams("50001.3.11", params);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Mirror of onLikeClick: clears the like state, toggles dislike, and reports thumbs_up 0 on
     * every tap.
     */
    private void onDislikeClick(TextView goodText, ImageView goodImage, TextView badText, ImageView badImage, HashMap dataMap, View v) {
        goodText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
        goodImage.setImageResource(R.drawable.pop_good_icon);
        goodSelected = false;

        if (badSelected) {
            badText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
            badImage.setImageResource(R.drawable.pop_bad_icon);
            badSelected = false;
        } else {
            badText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_13, null));
            badImage.setImageResource(R.drawable.pop_bad_click_icon);
            badSelected = true;
            Utils.showErrorToastRes(R.string.search_intelligence_card_toast);
        }
        JSONObject params = new JSONObject();
        params.put("query", dataMap.get("match_keywords"));
        params.put("thumbs_up", 0);
        params.put("content_id", dataMap.get("intelligence_id"));
        SoBigDataReport.reportClickParams("50001.3.11", params);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fills a new report event in the report field with floor 21 and "locate". Source type 0
     * parses the target as a long chat id, and a non-numeric target throws NumberFormatException.
     * Type 1 opens the target URL in HiAppActivity. Any other type only fills the report.
     */
    private void onSourceClick(IntelligenceEntity.Source source, HashMap dataMap, View view) {
        if (searchReport != null) {
            report = searchReport.newShowListOpt();
        } else {
            report = new UnifiedSearchReport.ShowListOptEvent();
        }
        report.setFloorId(21);
        report.setOptType("locate");
        report.setTitle(source.getSourceName());
        report.setSourceType(source.getSourceType());
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        if (source.getSourceType() == 0) {
            ChatLauncher.startChatFromSearch(context, Long.parseLong(source.getSourceTarget()), 7, "global_search", (String) dataMap.get("match_keywords"), false);
        } else if (source.getSourceType() == 1) {
            intent.putExtra("hi_app_url", source.getSourceTarget());
            itemView.getContext().startActivity(intent);
        }
    }

    /**
     * 猜你想搜的点击处理
     */
    private void onRecommendSearch(int type, String query) {
        if (searchListener != null) {
            searchListener.searchIntelligentStr(3, query);
        }
    }

    /**
     * The adapter's tapped index is passed on as the search type.
     */
    private void onAppButtonSearch(int type, String query) {
        if (searchListener != null) {
            searchListener.searchIntelligentStr(type, query);
        }
    }

    /**
     * The adapter's tapped index is passed on as the search type, the same as for app buttons.
     */
    private void onLinkSearch(int type, String query) {
        if (searchListener != null) {
            searchListener.searchIntelligentStr(type, query);
        }
    }

    /**
     * 显示某Pop 并且关闭上一次的
     */
    private void showPopup(HashMap dataMap, View view) {
        // togglePopup always leaves popupWindow non-null, which showAsDropDown relies on. The
        // window is then dimmed to alpha 0.4, and the dismiss listener, replaced on each show,
        // restores it.
        togglePopup(dataMap);
        popupWindow.showAsDropDown(view);
        final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(() -> ViewHolderIntelligence.this.restoreWindowAlpha(lp));
    }

    private void restoreWindowAlpha(WindowManager.LayoutParams lp) {
        // Undoes the dimming from showPopup by restoring alpha 1 and clearing FLAG_DIM_BEHIND on
        // the same window attributes.
        lp.alpha = 1f;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * A new or first keyword builds a fresh popup with both icons unselected. The same keyword
     * reuses the existing popup after dismissing it, and that dismissal fires its listener so the
     * window is restored before showPopup dims it again. For example, tapping twice on a card for
     * "abc" creates the popup once and reuses it on the second tap. lastKeyword is updated on
     * every call.
     */
    public final void togglePopup(HashMap<String, String> dataMap) {
        String keyword = dataMap.get("match_keywords");
        if (TextUtils.isEmpty(lastKeyword) || !TextUtils.equals(keyword, lastKeyword)) {
            createPopup(dataMap);
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            } else {
                createPopup(dataMap);
            }
        }
        lastKeyword = keyword;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void createPopup(HashMap<String, String> dataMap) {
        // The layout is inflated without a parent because the PopupWindow hosts it.
        View v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.search_intelligence_pop_layout, null, false);

        RelativeLayout goodLayout = v.findViewById(R.id.search_intelligence_pop_good);
        ImageView goodImage = v.findViewById(R.id.search_intelligence_pop_good_img);
        TextView goodText = v.findViewById(R.id.search_intelligence_pop_good_tv);

        RelativeLayout badLayout = v.findViewById(R.id.search_intelligence_pop_bad);
        ImageView badImage = v.findViewById(R.id.search_intelligence_pop_bad_img);
        TextView badText = v.findViewById(R.id.search_intelligence_pop_bad_tv);

        // Every new popup starts with both icons in the unselected colour and image.
        badText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
        badImage.setImageResource(R.drawable.pop_bad_icon);

        goodText.setTextColor(itemView.getContext().getResources().getColor(R.color.L_15, null));
        goodImage.setImageResource(R.drawable.pop_good_icon);

        // Both handlers capture this popup's own views and the map, so the selection colours
        // change only in this popup.
        goodLayout.setOnClickListener((view) -> onLikeClick(badText, badImage, goodText, goodImage, dataMap, view));
        badLayout.setOnClickListener((view) -> onDislikeClick(goodText, goodImage, badText, badImage, dataMap, view));

        // A focusable popup with a background and outside touches enabled lets a touch outside it
        // dismiss it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        v.setOnTouchListener((view, event) -> onPopupTouch(view, event));
    }

    /**
     * Fills the click report from the map: the content id falls back to the long answer when the
     * content is empty, and the source URL and type are filled only when the source JSON parses to
     * an entity. A record is saved in the background before any page opens, so it is saved even
     * when neither URL has text.
     */
    public final void openContent(String contentUrl, String contentUrl2, HashMap<String, String> dataMap) {
        if (searchReport != null) {
            report = searchReport.newShowListOpt();
        } else {
            report = new UnifiedSearchReport.ShowListOptEvent();
        }
        report.setFloorId(21);
        report.setOptType("click_content");
        report.setQuery(dataMap.get("match_keywords"));
        String contentStr = dataMap.get("intelligence_content");
        String shortAnwserStr = dataMap.get("intelligence_short_answer");
        String longAnwserStr = dataMap.get("intelligence_long_answer");
        String titleStr = dataMap.get("intelligence_title");
        report.setContentId(TextUtils.isEmpty(contentStr) ? longAnwserStr : contentStr);
        report.setShortAnswer(shortAnwserStr);
        report.setTitle(titleStr);
        String sourceStr = dataMap.get("intelligence_source");
        if (!TextUtils.isEmpty(sourceStr)) {
            IntelligenceEntity.Source source = JSON.parseObject(sourceStr, IntelligenceEntity.Source.class);
            if (source != null) {
                report.setSourceUrl(source.getSourceTarget());
                report.setSourceType(source.getSourceType());
            }
        }
        String querySug = dataMap.get("intelligence_sim_query_rec_results");
        report.setQuerySug(querySug);
        GlobalSearchLogic.getInstance().saveRecordInBackground(this.dataMap);

        // intelligence_url takes priority over the landing page URL. With both empty, no activity
        // starts, but the report and the saved record still happen.
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        if (!TextUtils.isEmpty(contentUrl)) {
            intent.putExtra("hi_app_url", contentUrl);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(contentUrl2)) {
            intent.putExtra("hi_app_url", contentUrl2);
            context.startActivity(intent);
        }
    }

    @Override
    public void onGlobalLayout() {

    }

}
