/*
 * Lists, as share targets, the apps that offer a contact-selector extension for the given mode.
 * The constructor starts LoadAppsTask, which reads apps from EappDao on a background thread and
 * keeps only those with an extension for the mode. The task sorts them by the extension's order
 * value and passes the list to setApps on the main thread. getView shows each app's icon from its
 * download url and a name chosen by EappLogic for the same mode. Until a non-empty list arrives,
 * apps stays null and the list has no rows.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import eapp.db.EappDao;
import app.entity.EappDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwardToAppsAdapter extends BaseAdapter {

    public static final String TAG = "ForwardToAppsAdapter";
    public final Context context;
    /**
     * Selects which contact-selector extension applies. It is passed to both the loader and the
     * row label.
     */
    public final int mode;
    public List<EappDetail> apps;

    public ForwardToAppsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        loadApps();
    }

    public void setApps(List<EappDetail> apps) {

        // An empty result leaves the current list (possibly still null) unchanged and skips the
        // redraw.
        if (!apps.isEmpty()) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    public final void loadApps() {
        final LoadAppsTask loadTask = new LoadAppsTask(this, mode);
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ForwardToAppsAdapter.ViewHolder2 holder;

        if (convertView == null) {
            holder = new  ForwardToAppsAdapter.ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_target_conversation_item,
                    parent,
                    false);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ForwardToAppsAdapter.ViewHolder2) convertView.getTag();
        }

        // Only reached for positions below getCount, which is nonzero only once apps has been set.
        final String imageUrl = apps.get(position).getDownloadUrl();
        FrescoImageLoader.getInstance().loadEappHeadAlt(imageUrl, holder.avatar);
        holder.name.setText(EappLogic.getExtensionName(apps.get(position),
                "contact_selector", mode));
        return convertView;
    }

    public static class ViewHolder2 {
        public SimpleDraweeView avatar;
        public TextView name;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps == null ? null : apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class LoadAppsTask extends AsyncTask<Integer, Integer, List<EappDetail>> {

        public final WeakReference<ForwardToAppsAdapter> adapterRef;
        /**
         * Copied from the adapter, so the background work does not need the adapter to read it.
         */
        public final int mode;

        public LoadAppsTask(ForwardToAppsAdapter original, int mode) {
            adapterRef = new WeakReference<>(original);
            this.mode = mode;
        }

        @Override
        public List<EappDetail> doInBackground(Integer... integers) {
            LogUtil.d(TAG, "func: " + mode);
            final List<EappDetail> sourceList = EappDao.getInstance().getEappsByCorpOrdered();
            final List<EappDetail> targetList = new ArrayList<>();

            // Maps agent id to the extension found during filtering, so sorting does not repeat
            // the lookup. Two apps with the same agent id share the last extension stored.
            final LongSparseArray<EappExtensionEntity> extendsMap = new LongSparseArray<>();
            for (final EappDetail entity : sourceList) {
                final EappExtensionEntity extension = EappLogic.getContactSelectorExtension(entity, mode);
                if (extension != null) {
                    targetList.add(entity);
                    extendsMap.put(entity.getAgentId(), extension);
                }
            }

            // Collections.sort is stable, so apps with equal order values keep the order returned
            // by the DAO.
            Collections.sort(targetList, (left, right)
                    -> compareByOrder(extendsMap, left, right));

            return targetList;
        }

        public static int compareByOrder(final LongSparseArray<EappExtensionEntity> extendsMap,
                                          final EappDetail left, final EappDetail right) {

            // Every app in targetList had a non-null extension stored, so both lookups normally
            // succeed. The null checks place an app without an entry first.
            final EappExtensionEntity leftExt = extendsMap.get(left.getAgentId());
            final EappExtensionEntity rightExt = extendsMap.get(right.getAgentId());

            // Identity check: the same extension object, or both null, compare equal.
            if (leftExt == rightExt) {
                return 0;
            }

            if (leftExt == null) {
                return -1;
            }

            if (rightExt == null) {
                return 1;
            }

            // Otherwise the apps are ranked by their extensions' order values.
            return Utils.compareInts(leftExt.getExtArgs().getOrder(), rightExt.getExtArgs().getOrder());
        }

        @Override
        public void onPostExecute(List<EappDetail> result) {
            // If the adapter was collected while loading, the result is dropped.
            final ForwardToAppsAdapter adapter = adapterRef.get();

            if (adapter != null) {
                adapter.setApps(result);
            }
        }
    }
}
