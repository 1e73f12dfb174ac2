/*
 * Wraps one integer id behind a getter and setter.
 */
package driver.cab.com.qalb.communication.models;

public class IdForDataBase {

    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
