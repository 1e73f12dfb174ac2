package driver.cab.com.qalb.communication.response;

/**
 * Reply to a new support query: the outcome and the server's message.
 */
public class NewQueryResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
