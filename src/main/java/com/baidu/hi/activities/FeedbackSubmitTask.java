package com.baidu.hi.activities;

import android.os.AsyncTask;

import com.baidu.hi.R;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.Utils;

/**
 * Sends the text typed on the feedback screen to the feedback account (the public account whose
 * chat Setting.feedback opens) as a chat message; once it is handed on, the screen closes.
 */
public class FeedbackSubmitTask extends AsyncTask<String, Void, Boolean> {
    /** The feedback account, a public account (chat type 7). */
    public static final long FEEDBACK_IMID = 3950000059L;

    public final Feedback feedback;

    public FeedbackSubmitTask(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    protected Boolean doInBackground(String... texts) {
        for (String text : texts) {
            ChatLogic.getInstance().sendTextMessage(FEEDBACK_IMID, 7, text);
        }
        return texts.length > 0;
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        if (sent) {
            Utils.showMessage(R.string.sendok);
            feedback.finish();
        }
    }
}
