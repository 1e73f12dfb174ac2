/*
 * Callback contract for handing a title string to whoever displays it.
 */
package driver.cab.com.qalb.communication;

public interface SetToolBarTitle {

    public void SetToolBarTitle(String title);

}
