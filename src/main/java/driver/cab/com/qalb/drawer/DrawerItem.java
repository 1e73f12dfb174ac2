/*
 * Read-only contract for a drawer menu entry, whose image type the caller chooses.
 */
package driver.cab.com.qalb.drawer;

/**
 * implemented by the drawer menu items
 */
public interface DrawerItem
{
	String getTitle();

	String getTag();

	String getHangingCount();

	<T> T getImage();
}
