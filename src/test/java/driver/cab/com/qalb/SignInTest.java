package driver.cab.com.qalb;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SignInTest {

    @Test
    public void seededDriverSignsInAndTheSocketConnectsWithTheToken() {
        MainScreenActivity home = home();
        assertNotNull(UserData.getToken(app()));
        User user = UserData.getUser(app());
        assertEquals("drv-sam", user.getId());
        assertTrue(WebIO.getInstance().connected());
        assertNotNull(home);
    }
}
