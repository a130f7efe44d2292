/*
 * Declares one interface whose only method, execute, takes and returns nothing.
 */
package app.service.task;

public interface Task
{

    void execute();
}
