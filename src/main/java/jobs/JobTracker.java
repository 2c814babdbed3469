package jobs;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the ids of active jobs; its host runs them on its handler (TaskRunnable 5 cancels one).
 */
public final class JobTracker {
    public final Host host;
    public final Set<Integer> activeIds = new HashSet<>();

    public JobTracker(Handler handler) {
        this.host = new Host(handler);
    }

    public static final class Host {
        public final Handler handler;

        public Host(Handler handler) {
            this.handler = handler;
        }
    }
}
