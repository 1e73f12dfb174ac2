/*
 * Holds the app's own C2D_MESSAGE permission name as a constant.
 */
package driver.cab.com.qalb;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE =
				"driver.cab.com.qalb.permission.C2D_MESSAGE";
	}
}
