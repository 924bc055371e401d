package newhome;

import app.fileshare.task.FShareTask;

/**
 * Runs a FShareGetVideoSignReq; execute() blocks and returns its parsed reply.
 */
public class FShareGetVideoSignTask extends FShareTask<FShareGetVideoSignResp> {
    public FShareGetVideoSignTask(FShareGetVideoSignReq req) {
        super(req);
    }

    @Override
    public FShareGetVideoSignResp newResponse() {
        return new FShareGetVideoSignResp();
    }
}
