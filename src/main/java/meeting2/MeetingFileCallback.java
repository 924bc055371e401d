/*
 * Passes a successful file-and-summary result for one call to InterviewLogic.onFileInfoLoaded,
 * which stores it in the call cache; failures are dropped through
 * MeetingDocCallbacks.ignoreFailure.
 */
package meeting2;

import com.baidu.hi.hicalendar.FileAndSummaryInfo;
import com.baidu.hi.voice.entities.Call;

public final class MeetingFileCallback implements MeetingDocLogic.MeetingDocCallback<FileAndSummaryInfo> {
    public final Call call;

    public MeetingFileCallback(Call call) {
        this.call = call;
    }

    @Override
    public void onSuccess(FileAndSummaryInfo info) {
        InterviewLogic.onFileInfoLoaded(call, info);
    }

    @Override
    public void onFailure(String reason) {
        MeetingDocCallbacks.ignoreFailure(this, reason);
    }
}
