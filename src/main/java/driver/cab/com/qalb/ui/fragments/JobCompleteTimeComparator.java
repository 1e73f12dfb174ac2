/*
 * Orders history entries by ascending created value through its compareTo; a null created value on
 * the first entry throws.
 */
package driver.cab.com.qalb.ui.fragments;

import driver.cab.com.qalb.communication.models.HistoryDataValues;

import java.util.Comparator;

class JobCompleteTimeComparator implements Comparator<HistoryDataValues> {

    @Override
    public int compare(HistoryDataValues o1, HistoryDataValues o2) {
        return o1.getCreated().compareTo(o2.getCreated());
    }
}
