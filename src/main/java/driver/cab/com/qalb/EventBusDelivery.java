/*
 * Carries one message string as an event object. The field is public and can also be replaced
 * after construction.
 */
package driver.cab.com.qalb;

public class EventBusDelivery {
    public String mMessage;

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public EventBusDelivery(String message) {
        mMessage = message;
    }
    public String getMessage() {
        return mMessage;
    }
}
