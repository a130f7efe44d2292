package app.util.task;

/**
 * {@link Runnable} wrapper.
 * Provide the task priority and listener,e.g. the callback when the task starts
 * and when it finishes.
 *
 */
public abstract class Task implements Runnable {

    public int priority = 0;

    public TaskListener listener;

    public abstract void doWork();

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {

        if (listener != null) listener.onStart(this);

        doWork();

        if (listener != null) listener.onFinish(this);
    }
}
