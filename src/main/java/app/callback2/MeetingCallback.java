/*
 * Callback that receives a non-null list of meeting item entities.
 */
package app.callback2;

import androidx.annotation.NonNull;

import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;

import java.util.List;

public interface MeetingCallback {

    void onMeetingItems(@NonNull List<MeetingItemsJsonEntity> list);
}
