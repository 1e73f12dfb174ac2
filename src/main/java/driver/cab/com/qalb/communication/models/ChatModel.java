/*
 * A message is read through getType to choose its side, getMessage for the text and
 * getSender().getDisplayName() for the author.
 */
package driver.cab.com.qalb.communication.models;

/**
 * One message of a support query. type is "Driver" for the driver's own messages; any other value
 * is the other side. Gson fills it, so the fields are the JSON keys.
 */
public class ChatModel {

    private String type;
    /**
     * sender is null when the JSON has no sender object, so getSender().getDisplayName() needs a
     * null check first.
     */
    private Sender sender;
    private String message;

    public String getType() {
        return type;
    }

    public Sender getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Who wrote the message.
     */
    public static class Sender {

        private String displayName;

        public String getDisplayName() {
            return displayName;
        }
    }
}
