/*
 * Shows a book's chapter list in a popup window. The window is four fifths of the screen wide, and
 * the caller supplies its height. The constructor stores the chapter list and display options,
 * then builds the view, so the inner adapter reads those shared fields whenever rows are drawn.
 * setCurrentIndex marks one row as the current chapter, and refreshList redraws the list on the
 * hosting Activity's UI thread. release drops the context, views and adapter and empties the
 * chapter list, so it belongs at the end of the window's use.
 */
package com.baidu.hi.txtreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 目录
 */
public class ChapterPopupWindow extends PopupWindow {
    public Context context;
    public ListView chapterListView;
    public ChapterAdapter adapter;
    public List<app.reader.Chapter> chapters;
    public final int height;
    /**
     * -1 matches no row, so until setCurrentIndex is called every row shows a percentage instead
     * of the current-chapter label.
     */
    public int currentIndex = -1; //current index of chapter
    public final String bookName;
    public final boolean useWordProgress;
    /**
     * Divisor for each row's progress percentage in the adapter's getView.
     */
    public final int maxWordCount;

    public ChapterPopupWindow(Context context, int height, List<app.reader.Chapter> chapters, int maxWordCount, String bookName, boolean useWordProgress) {
        super(context);
        this.context = context;
        this.height = height;
        this.chapters = chapters;
        this.maxWordCount = maxWordCount;
        // A null or empty name falls back to the localized no-name string, so the title view
        // always gets text.
        this.bookName = bookName == null || bookName.length() <= 0 ? context.getString(R.string.txt_no_book_name) : bookName;
        this.useWordProgress = useWordProgress;
        initView();
    }

    public final void initView() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_chapter_popup_window, null);
        TextView title = root.findViewById(R.id.chapter_pop_title);
        chapterListView = root.findViewById(R.id.chapter_pop_lv);
        title.setText(bookName);
        // Four fifths of the screen width, e.g. a 1080 px wide display gives 1080 / 5.0 * 4 = 864
        // px.
        int width = (int) (dm.widthPixels / 5.0f * 4);

        setContentView(root);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);

        adapter = new ChapterAdapter();
        chapterListView.setAdapter(adapter);
        chapterListView.setDivider(null);
    }

    public void release() {
        context = null;
        chapterListView = null;
        adapter = null;
        if (chapters != null) {
            // clear() empties the list object itself, so any other holder of the same List sees it
            // emptied as well.
            chapters.clear();
            chapters = null;
        }
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return chapterListView;
    }

    public void refreshList() {
        ((Activity) context).runOnUiThread(() -> {
            notifyAdapterChanged();
        });
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Gives zero rows after release, since chapters is then null.
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

		@SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
			// Reuses a recycled row and the ViewHolder stored as its tag, inflating and tagging a
			// new row only when none is offered.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chapterlist, null);
				holder.titleView = convertView.findViewById(R.id.adapter_chatperlist_title);
				holder.progressView = convertView.findViewById(R.id.adapter_chatperlist_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
            }
			app.reader.Chapter chapter = chapters.get(position);
			// The current row shows a fixed label in the highlight colour instead of a percentage.
			if (currentIndex == position) {
				holder.progressView.setText(context.getString(R.string.txt_chapter_list_current));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.txt_s_3, null));
				holder.progressView.setTextColor(context.getResources().getColor(R.color.txt_s_3, null));
			} else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.txt_c_2, null));
                holder.progressView.setTextColor(context.getResources().getColor(R.color.txt_c_3, null));
                float progress = 0f;
                // Progress is the chapter's word offset divided by maxWordCount, or its start
                // position when word progress is off or maxWordCount is not positive; e.g. an
                // offset of 2500 over 10000 gives 0.25, shown as 25%.
                if (useWordProgress && maxWordCount > 0) {
                    progress = chapter.getWordOffset() / (float) maxWordCount;
                } else {
                    progress = chapter.getStartPosition() / (float) maxWordCount;
                }
				// Capped at 1 so a position past maxWordCount shows 100%; the int cast then
				// truncates, so 0.999 shows 99%.
				progress = progress > 1f ? 1f : progress;
				holder.progressView.setText((int)(progress * 100) +"%");
			}
			// Appending an empty string turns a null title into the text null instead of throwing,
			// and trim drops surrounding whitespace.
			holder.titleView.setText((chapter.getTitle() + "").trim());
            return convertView;
        }

        public class ViewHolder {
            public TextView progressView;
            public TextView titleView;
        }
    }
}
