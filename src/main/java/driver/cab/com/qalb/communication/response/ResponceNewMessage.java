/*
 * Echo of a newly posted support message. getQueryMessage returns it as a ChatModel, the same type
 * that ResponceMessageList holds, or null when the reply lacks it.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.ChatModel;

/**
 * The message just added to a support query.
 */
public class ResponceNewMessage {

    private boolean success;
    private String message;
    private ChatModel queryMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ChatModel getQueryMessage() {
        return queryMessage;
    }
}
