/*
 * Shows the ongoing conferences that the shared InCallPresenter still holds for this user, and
 * lets the user rejoin one or dismiss the screen. onCreate reads that list once and fills a count
 * label. It also fills a RecyclerView backed by ConferenceAdapter, and wires a listener that joins
 * the tapped conference and then closes the activity. ConferenceAdapter binds each conference to a
 * ConferenceViewHolder, showing the inviter's name, a line of member names and an avatar, and
 * forwards row taps to the listener it was given. If the list is null or empty, the activity
 * finishes at once.
 */
package com.baidu.hi.voice.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;
import com.baidu.hi.voice.persenter.EmptyPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.messaging.ItemActionListener;
import app.messaging.ItemListenerUtils;
import app.messaging.MemberAvatar;

import java.util.List;

/**
 * Acts as its own view for the EmptyPresenter that VoiceBaseActivity attaches in onCreate and
 * detaches in onDestroy.
 */
public class OfflineOnGoingConf extends VoiceBaseActivity<EmptyPresenter, EmptyPresenter.EmptyPresenterView>
        implements EmptyPresenter.EmptyPresenterView{
    /**
     * Calls super first so the presenter is attached before the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_offline_ongoing_conf);

        TextView txtOfflineOnGoingConfNum = findViewById(R.id.txt_offline_ongoing_conf_num);

        RecyclerView list = findViewById(R.id.list_offline_call);
        Button btn_offline_call_ignore = findViewById(R.id.btn_offline_call_ignore);

        // The adapter keeps this same list reference, so it is read once here and not copied.
        List<Conference> conferences = InCallPresenter.getInstance().getConferences();

        if (conferences != null && !conferences.isEmpty()) {
            int size = conferences.size();
            // The format string takes the count as its only argument; three conferences fill it
            // with 3.
            txtOfflineOnGoingConfNum.setText(String.format(getString(R.string.txt_offline_ongoing_conf_num), size));

            RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            // The custom divider replaces DividerItemDecoration's default only when the resource
            // resolves to non-null.
            Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_recyclerview);
            if (divider != null) {
                ((DividerItemDecoration)dividerItemDecoration).setDrawable(divider);
            }
            list.addItemDecoration(dividerItemDecoration);

            ConferenceAdapter adapter = new ConferenceAdapter(this, conferences);
            list.setAdapter(adapter);
            list.setLayoutManager(new LinearLayoutManager(this));
            // Receives the taps that the adapter forwards through onItemClicked; the Object
            // overloads below cast or hand off so that calls through the raw ItemActionListener
            // type reach the Conference version.
            adapter.setItemClickListener(new ItemActionListener() {
                public void onItemClick(@NonNull Conference item) {
                    // Two-party calls (DOUBLE) rejoin through joinOnGoingMeeting; every other call
                    // type goes through joinExistedMultiConf with 0 as its last argument.
                    if (item.callType == Call.CallType.DOUBLE) {
                        CallHandler.getInstance().joinOnGoingMeeting(item,false,false);
                    } else {
                        CallHandler.getInstance().joinExistedMultiConf(item,false,0);
                    }
                    // The activity closes after either join call, so a single visit joins at most
                    // one conference.
                    finish();
                }

                @Override
                public void onItemClick(@NonNull Object item) {
                    // The cast holds for taps from ConferenceAdapter, which only passes entries of
                    // its conference list.
                    onItemClick((Conference)item);
                }

                @Override
                public void onItemBind(Object item) {
                    ItemListenerUtils.dispatchItemClickSimple(this, item);
                }

                @Override
                public void onItemLongClick(int pos, View view, Object item) {
                    ItemListenerUtils.dispatchItemLongClick(this, pos, view, item);
                }
            });

            // Ignoring only closes the screen; CallHandler is not called.
            btn_offline_call_ignore.setOnClickListener(v -> onIgnoreClick(v));
        } else {
            // There is nothing to show, so the activity closes before any listener is set.
            finish();
        }
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    private void onIgnoreClick(View view) {
        finish();
    }

    @Override
    public EmptyPresenter.EmptyPresenterView getUi() {
        return this;
    }

    /**
     * getItemCount reads the size of the stored list on every call, so that list must stay
     * non-null for the adapter's lifetime.
     */
    public static class ConferenceAdapter extends RecyclerView.Adapter<ConferenceViewHolder> {
        public final Context context;
        public final List<Conference> conferences;
        /**
         * Stays null until setItemClickListener is called; until then onItemClicked ignores taps.
         */
        public ItemActionListener<Conference> itemClickListener;

        public ConferenceAdapter(Context context, List<Conference> conferences) {
            this.context = context;
            this.conferences = conferences;
        }

        @Override
        public void onBindViewHolder(@NonNull ConferenceViewHolder holder, int position) {
            Conference conference = conferences.get(position);
            // The lambda captures this position's Conference, so a recycled holder gets a fresh
            // listener on each bind.
            holder.itemView.setOnClickListener(view -> onItemClicked(conference, view));

            ConferenceMember inviter = conference.inviter;
            holder.nameView.setText(inviter.getDisplayName());

            List<ConferenceMember> conferenceMembers = conference.members;
            User nowUser = AccountManager2.getInstance().getNowUser();
            // The line starts with the current user's nickname, or an empty string when there is
            // no user, and each other member follows after a 、 separator. For example, a call with
            // the inviter, Ann and Bo reads "Me、Ann、Bo".
            StringBuilder builder = new StringBuilder(nowUser == null ? "" : nowUser.getNickOrDisplay());
            // list every member except the current user and the inviter
            for (ConferenceMember item : conferenceMembers) {
                // Members are compared by imid, so the user and the inviter are skipped even if
                // either appears more than once.
                if (item.imid != AccountManager2.getInstance().getUserIdValue() && item.imid != inviter.imid) {
                    builder.append("、").append(item.getDisplayName());
                }
            }
            holder.inviterView.setText(builder.toString());


            if (conference.callType == Call.CallType.MULTI) {
                // Multi-party calls load a topic photo keyed by topicId, at a size of the member
                // count plus one, so 4 members give 5. Other calls show the inviter's avatar at
                // the hw_1 dimension in pixels.
                loadAvatar(conference.topicId, holder.avatarView, conference.members.size() + 1 );
            } else {
                int size = context.getResources().getDimensionPixelOffset(R.dimen.hw_1);
                MemberAvatar.setMemberAvatarWithSize(inviter, holder.avatarView, size);
            }
        }

        @NonNull
        @Override
        public ConferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.voice_offline_ongoing_conf_item, parent, false);
            return new ConferenceViewHolder(view);
        }

        /**
         * Delegates to the contact info cache shared through InCallPresenter, which places the
         * topic photo into the given view.
         */
        public final void loadAvatar(long imid, SimpleDraweeView view, int size) {
            InCallPresenter.getInstance().getContactInfoCache().findTopicPhoto(imid, view, size);
        }

        @Override
        public int getItemCount() {
            return conferences.size();
        }

        /**
         * Copies the field into a local first, so the null check and the call use the same
         * listener.
         */
        private void onItemClicked(Conference item, View view) {
            ItemActionListener<Conference> listener = itemClickListener;
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        public void setItemClickListener(ItemActionListener<Conference> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Looks up the three row views once per inflated row, so onBindViewHolder does no findViewById
     * calls.
     */
    public static final class ConferenceViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatarView;

        public final TextView nameView;

        public final TextView inviterView;

        public ConferenceViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.conf_avatar);
            nameView = itemView.findViewById(R.id.conf_name);
            inviterView = itemView.findViewById(R.id.conf_inviter);
        }
    }
}
