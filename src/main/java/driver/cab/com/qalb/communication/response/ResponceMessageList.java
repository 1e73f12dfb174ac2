/*
 * Holds the full message thread of one support query as ChatModel items, kept in the order the
 * JSON array gives them. The list is null when the key is absent.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.ChatModel;

import java.util.List;

/**
 * All messages of one support query.
 */
public class ResponceMessageList {

    private boolean success;
    private String message;
    private List<ChatModel> queryMessages;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ChatModel> getQueryMessages() {
        return queryMessages;
    }
}
