package jobs;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler jobs are posted on; cancel removes a job's pending message.
 */
public final class JobHandler extends Handler {
    public JobHandler(Looper looper) {
        super(looper);
    }

    public void cancel(Job job) {
        removeMessages(job.id);
    }
}
