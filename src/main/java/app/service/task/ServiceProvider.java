/*
 * Declares an interface with no members, so implementing it requires no code.
 */
package app.service.task;

public interface ServiceProvider
{

}
