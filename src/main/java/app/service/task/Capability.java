/*
 * Declares an empty interface that requires no methods from implementers.
 */
package app.service.task;

public interface Capability
{
}
