/*
 * Sorts trip records in ascending order of the natural ordering of their dates.
 */
package driver.cab.com.qalb.ui;

import driver.cab.com.qalb.communication.models.SaveTripDataValue;

import java.util.Comparator;

class JobCompleteTimeComparator implements Comparator<SaveTripDataValue> {
    @Override
    public int compare(SaveTripDataValue left, SaveTripDataValue right) {
        return left.getDate().compareTo(right.getDate());
    }
}
