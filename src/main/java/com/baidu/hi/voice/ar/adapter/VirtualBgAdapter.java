/*
 * Backs a horizontal list of virtual background choices: none, blur, built-in pictures, user
 * pictures and an add button. On construction it reads the selected key and the user picture names
 * from ArBackgroundStore, drops user entries whose files are gone, and builds bgList. Choosing a
 * picture copies its source to BackgroundConfig.TEXTURE_PATH on a worker thread, then on the main
 * thread tells DuMixArLogic to use it, stores the new key and redraws; the applying flag lets only
 * one copy run at a time. Adding or deleting user pictures rewrites the stored list and rebuilds
 * every item.
 */
package com.baidu.hi.voice.ar.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.background.BackgroundConfig;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import arbackground.ArBackgroundStore;

import stats.report.BigDataReporter;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class VirtualBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "VirtualBgAdapter";
    /**
     * Once this many user pictures exist, the add item is left out and addUserBg rejects further
     * names.
     */
    public static final int MAX_USER_BG = 10;
    public static final int ITEM_PADDING_DP = 15;
    
    /**
     * Each id becomes a built-in item named id plus ".jpg", with a 1-based selectedIndex.
     */
    public static final int[] BUILTIN_BG_IDS = new int[]{};
    
    public final List<BackgroundConfig> bgList = new ArrayList<>();
    /**
     * Only built-ins whose selectedIndex is in this list can show the new-guide label.
     */
    public final List<Integer> autoSelectIds = Arrays.asList(1, 2);

    /**
     * Holds file names relative to BackgroundConfig.AR_PATH_PREFIX, as pruneUserBgs and addUserBg
     * join the prefix to each name.
     */
    public final ArrayList<String> userBgs;
    public String currentBg;
    public final BgActionListener listener;
    /**
     * Set while a texture copy is running; applyItem drops requests that arrive while it is true.
     */
    public final AtomicBoolean applying = new AtomicBoolean(false);
    public final ResizeOptions thumbSize = new ResizeOptions(Utils.dpToPx(58f), Utils.dpToPx(58f));
    public int source;
    
    public VirtualBgAdapter(BgActionListener listener) {
        this.listener = listener;
        currentBg = ArBackgroundStore.getSelectedBackground();
        userBgs = ArBackgroundStore.getUserBackgrounds();

        // Pruning runs before the first load so no items are built for missing files.
        pruneUserBgs();
        reloadItems();
    }
    
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voip_ar_bg, parent, false);
        return new BgViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        BackgroundConfig item = bgList.get(position);
        BgViewHolder bgHolder = (BgViewHolder) holder;
        // A null item returns before binding, so the recycled holder keeps its previous content
        // and listeners.
        if (item == null) {
            return;
        }
        
        boolean selected = item.matchesKey(currentBg);
        bgHolder.selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
        bgHolder.deleteButton.setVisibility(item.mirrored ? View.VISIBLE : View.GONE);
        // Holders are recycled, so the long-click listener is cleared here and set again only for
        // user pictures.
        bgHolder.rootView.setOnLongClickListener(null);

        if (item.flipped) {
            bgHolder.newGuideText.setVisibility(View.VISIBLE);
            bgHolder.newGuideText.setBackground(createRoundedBackground());
        } else {
            bgHolder.newGuideText.setVisibility(View.GONE);
        }

        // The first item gets left padding and the last gets right padding (15 dp each); a
        // one-item list gets only the left padding because position 0 is checked first.
        if (position == 0) {
            bgHolder.rootView.setPadding(Utils.dpToPx(ITEM_PADDING_DP), 0, 0, 0);
        } else if (position == bgList.size() - 1) {
            bgHolder.rootView.setPadding(0, 0, Utils.dpToPx(ITEM_PADDING_DP), 0);
        } else {
            bgHolder.rootView.setPadding(0, 0, 0, 0);
        }
        
        // Any mode outside 0 to 4 leaves the text, thumbnail and click listener from the holder's
        // last bind.
        switch (item.mode) {
            case 0: // none
                bindNoneHolder(bgHolder);
                break;
            case 1: // blur
                bindBlurHolder(bgHolder);
                break;
            case 2: // built-in picture
                bindBuiltinHolder(bgHolder, item);
                break;
            case 3: // user picture
                bindUserHolder(bgHolder, item, position);
                break;
            case 4: // add button
                bindAddHolder(bgHolder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return bgList.size();
    }

    public void setSource(int source) {
        this.source = source;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void reloadItems() {
        // Rebuild order is none, blur, built-ins, user pictures, then add, and positions in the
        // list depend on it.
        bgList.clear();
        loadBuiltinItems();
        loadUserItems();
        notifyDataSetChanged();
    }

    public final void loadBuiltinItems() {
        bgList.add(new BackgroundConfig(0));
        bgList.add(new BackgroundConfig(1));
        
        int id = 0;
        while (id < BUILTIN_BG_IDS.length) {
            BackgroundConfig item = new BackgroundConfig(2, BUILTIN_BG_IDS[id] + ".jpg");
            // The pre-increment both sets the 1-based index and advances the loop, e.g. the first
            // id gets selectedIndex 1.
            item.selectedIndex = ++id;
            // The label shows only if the index is eligible and the store says its guide has not
            // been shown yet.
            if (autoSelectIds.contains(item.selectedIndex) && ArBackgroundStore.shouldShowNewGuide(item.selectedIndex)) {
                item.flipped = true;
            }
            bgList.add(item);
        }
    }

    public final void loadUserItems() {
        for (String path : userBgs) {
            bgList.add(new BackgroundConfig(3, path));
        }
        // With 9 user pictures the add item is appended; with 10 it is not.
        if (userBgs.size() < MAX_USER_BG) {
            bgList.add(new BackgroundConfig(4));
        }
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public final void bindNoneHolder(@NonNull BgViewHolder holder) {
        holder.descriptionText.setText(R.string.ar_bg_none);
        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.ar_bg_none, thumbSize, holder.thumb);
        holder.rootView.setOnClickListener(this::onNoneClick);
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public final void bindBlurHolder(@NonNull BgViewHolder holder) {
        holder.descriptionText.setText(R.string.ar_bg_blur);
        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.ar_bg_blur, thumbSize, holder.thumb);
        holder.rootView.setOnClickListener(this::onBlurClick);
    }
    
    public final void bindBuiltinHolder(@NonNull BgViewHolder holder, BackgroundConfig item) {
        holder.descriptionText.setText("");
        FrescoImageLoader.getInstance().loadStickerDefault(item.getDefaultPath(), thumbSize, holder.thumb, Utils.dpToPx(58f));

        // The lambda captures this bind's item, so a rebind replaces it with the new item.
        holder.rootView.setOnClickListener(v -> onBuiltinClick(item, v));
    }
    
    public final void bindUserHolder(@NonNull BgViewHolder holder, BackgroundConfig item, int position) {
        holder.descriptionText.setText("");
        FrescoImageLoader.getInstance().loadMediaImage(item.getArPath(), thumbSize, holder.thumb);

        holder.deleteButton.setOnClickListener(v -> onDeleteClick(item, v));
        holder.rootView.setOnClickListener(v -> onUserBgClick(item, v));
        // The position is captured at bind time and later passed to notifyItemChanged by the
        // long-click handler.
        holder.rootView.setOnLongClickListener(v -> onItemLongClick(item, position, v));
    }
    
    public final void bindAddHolder(@NonNull BgViewHolder holder) {
        holder.descriptionText.setText(R.string.ar_bg_add);
        FrescoImageLoader.getInstance().loadResourceSized(R.drawable.ar_bg_upload, thumbSize, holder.thumb);
        holder.rootView.setOnClickListener(this::onAddClick);
    }
    
    private void onNoneClick(View view) {
        // None and blur change the AR case directly and copy no file, so they bypass the applying
        // guard.
        DuMixArLogic.getInstance().clearCase();
        
        selectBackground("VIRTUAL_BG_NONE");
        notifyDataSetChanged();
        BigDataReporter.reportSourceAction("", source);
    }
    
    private void onBlurClick(View view) {
        DuMixArLogic.getInstance().setResourcePath("/case_bgblur");
        
        selectBackground("VIRTUAL_BG_BLUR");
        notifyDataSetChanged();
        BigDataReporter.reportSourceAction("", source);
    }
    
    private void onBuiltinClick(BackgroundConfig item, View view) {
        applyItem(item);

        // The first click clears the new-guide label and records it as shown, so later reloads do
        // not set it again.
        if (item.flipped) {
            item.flipped = false;
            ArBackgroundStore.markNewGuideShown(item.selectedIndex);
        }

        BigDataReporter.reportPicture(source, item.selectedIndex);
    }
    
    private void onUserBgClick(BackgroundConfig item, View view) {
        applyItem(item);
    }
    
    private void onDeleteClick(BackgroundConfig item, View view) {
        // The stored list is saved before the reload so the rebuilt list leaves the deleted
        // picture out.
        userBgs.remove(item.path);
        ArBackgroundStore.saveUserBackgrounds(userBgs);
        
        // Deleting the selected picture clears the AR case and falls back to the none key.
        boolean selected = currentBg.equals(item.path);
        if (selected) {
            DuMixArLogic.getInstance().clearCase();
            selectBackground("VIRTUAL_BG_NONE");
        }
        
        reloadItems();
        
        boolean result = false;
        // The file is removed after the list is updated, and a failure is only logged.
        try {
            result = new File(item.getArPath()).delete();
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "user delete file failed", e);
        }
        VoipFacade.logCallNotice(TAG, "delete local file result = " + result);
        BigDataReporter.reportSourceEvent("", source);
    }

    private boolean onItemLongClick(BackgroundConfig item, int position, View view) {
        // A long press reveals the delete button on that item alone; clearDelete hides it on every
        // item.
        item.mirrored = true;
        notifyItemChanged(position);
        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearDelete() {
        for (BackgroundConfig item : bgList) {
            item.mirrored = false;
        }
        notifyDataSetChanged();
    }

    private void onAddClick(View view) {
        BigDataReporter.reportSourceEvent("", source);
        // The new file name comes from the current time in milliseconds and is handed to the
        // listener.
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            File targetFile = new File(BackgroundConfig.AR_PATH_PREFIX);
            // If the folder is absent and cannot be created, no picture is chosen; an exception is
            // only logged and the picture is still chosen.
            if (!targetFile.exists() && !targetFile.mkdirs()) {
                return;
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "user add file failed", e);
        }
        listener.goSelectPic(fileName);
    }
    
    @SuppressLint("NotifyDataSetChanged")
    public final void applyItem(BackgroundConfig item) {
        // While a copy runs, further apply requests are dropped; the flag is cleared on the worker
        // as soon as the copy ends, whatever its result.
        if (applying.get()) {
            return;
        }
        
        applying.set(true);
        
        ThreadDispatcher.getInstance().postWork(() -> {
            boolean result = false;
            
            // Built-ins are copied from app assets and user pictures from their file; any other
            // mode leaves result false and shows the failure toast.
            if (item.mode == 2) {
                result = support.util.FileCopyUtil.copyAsset(VoipContext.appContext, item.getDefaultPath(), BackgroundConfig.TEXTURE_PATH);
            } else if (item.mode == 3) {
                result = support.util.FileCopyUtil.copyFile(item.getArPath(), BackgroundConfig.TEXTURE_PATH);
            }
            
            applying.set(false);
            
            if (!result) {
                Utils.postToastResShort(R.string.ar_bg_change_failed);
                return;
            }
            
            ThreadDispatcher.getInstance().postMain(() -> {
                // currentBg still holds the previous key here: if a segment background was already
                // active, only the texture is reloaded; otherwise the case switches to the
                // segmentation path.
                if (ArBackgroundStore.isSegmentBackground(currentBg)) {
                    DuMixArLogic.getInstance().updateBackground();
                } else {
                    DuMixArLogic.getInstance().setResourcePath("/case_bgseg");
                }
                
                listener.onVrBgClick();
                // The key is stored only after the copy has succeeded.
                selectBackground(item.getModeKey());
                notifyDataSetChanged();
            });
        });
    }
    
    public final void selectBackground(String key) {
        VoipFacade.logCallNotice(TAG, "User select virtual background " + key);
        
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // The call report marks a virtual background as in use for any key except the none
            // key.
            call.getReport().setUseVirtualBg(!ArBackgroundStore.isNoneBackground(key));
        }
        
        currentBg = key;
        ArBackgroundStore.saveSelectedBackground(key);
    }

    public final void pruneUserBgs() {
        boolean needStore = false;
        // Iterating from the end lets remove(i) shift only entries already checked; with 3 names
        // and the last missing, index 2 goes first and indexes 1 and 0 are unaffected.
        for (int i = userBgs.size() - 1; i >= 0; i--) {
            String path = BackgroundConfig.AR_PATH_PREFIX + userBgs.get(i);
            if (!FileCopyUtil.isFileExist(path)) {
                userBgs.remove(i);
                needStore = true;
            }
        }
        // The store is written only when at least one entry was removed.
        if (needStore) {
            ArBackgroundStore.saveUserBackgrounds(userBgs);
        }
    }
    
    public void addUserBg(String name) {
        // A full list or a missing file shows a failure toast and changes nothing.
        if (userBgs.size() >= MAX_USER_BG || !FileCopyUtil.isFileExist(BackgroundConfig.AR_PATH_PREFIX + name)) {
            Utils.postToastResShort(R.string.common_operation_failed);
            return;
        }
        
        userBgs.add(name);
        ArBackgroundStore.saveUserBackgrounds(userBgs);
        reloadItems();
        
        // User items are appended in userBgs order, so the last mode 3 item found from the end is
        // the name just added.
        for (int i = bgList.size() - 1; i >= 0; --i) {
            if (bgList.get(i).mode == 3) {
                applyItem(bgList.get(i));
                break;
            }
        }
    }

    public final Drawable createRoundedBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(""));

        float radius = Utils.dpToPx(6f);
        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the
        // top-right and bottom-left corners are rounded.
        drawable.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, radius, radius});
        return drawable;
    }

    public static class BgViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View selectedMark;
        public final SimpleDraweeView thumb;
        public final View deleteButton;
        public final TextView descriptionText;
        public final TextView newGuideText;

        public BgViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            selectedMark = itemView.findViewById(R.id.view_selected);
            thumb = itemView.findViewById(R.id.ar_bg);
            deleteButton = itemView.findViewById(R.id.ar_bg_delete);
            descriptionText = itemView.findViewById(R.id.tv_description);
            newGuideText = itemView.findViewById(R.id.ar_bg_new_guide);
        }
    }
    
    /**
     * goSelectPic receives the file name created in onAddClick; onVrBgClick fires after a picture
     * has been applied.
     */
    public interface BgActionListener {
        void goSelectPic(String name);
        void onVrBgClick();
    }
}
