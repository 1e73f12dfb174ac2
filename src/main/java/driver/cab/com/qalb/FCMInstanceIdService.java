/*
 * An empty subclass of Firebase's instance-ID service; it adds no behavior.
 */
package driver.cab.com.qalb;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIdService extends FirebaseInstanceIdService {
}
