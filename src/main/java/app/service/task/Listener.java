/*
 * Declares an empty interface with no members for implementers to provide.
 */
package app.service.task;

public interface  Listener
{

}
