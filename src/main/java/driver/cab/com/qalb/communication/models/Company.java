package driver.cab.com.qalb.communication.models;

/**
 * An entry of the companies list. No field of it is read.
 */
public class Company {

}
