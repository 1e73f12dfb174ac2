/*
 * An empty subclass of Firebase's messaging service; all handling is inherited.
 */
package driver.cab.com.qalb;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMMessageService extends FirebaseMessagingService {
}
