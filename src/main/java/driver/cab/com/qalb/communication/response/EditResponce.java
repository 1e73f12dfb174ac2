/*
 * Empty response type for ProfileEdit; it carries no fields to read.
 */
package driver.cab.com.qalb.communication.response;

public class EditResponce {

}
