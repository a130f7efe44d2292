/*
 * Declares an interface without members, so implementing it imposes no method obligations.
 */
package app.service.task;

public interface Module
{

}
