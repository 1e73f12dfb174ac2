package driver.cab.com.qalb.communication.models;

/**
 * Passenger of a history entry. It carries nothing yet.
 */
public class PassengerClient {

}
