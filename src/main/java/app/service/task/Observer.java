/*
 * Declares an empty interface that types may implement without adding methods.
 */
package app.service.task;

public interface Observer
{
}
