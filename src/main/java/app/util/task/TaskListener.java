package app.util.task;

/**
 * {@link Task} callback listener
 */
public interface TaskListener {

    /**
     * Invoked when a runtime structure executed
     *
     * @param task The task about to be executed
     */
    void onStart(Task task);

    /**
     * Invoked when a runtime structure execute completed
     *
     * @param task The task is completed
     */
    void onFinish(Task task);

}
