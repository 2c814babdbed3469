package jobs;

/**
 * A job known by its id; its pending message on a JobHandler has that id as its what.
 */
public final class Job {
    public final int id;

    public Job(int id) {
        this.id = id;
    }
}
