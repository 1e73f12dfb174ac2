/*
 * Callback a list fragment uses to report a chosen VideosUrl item.
 */
package driver.cab.com.qalb.ui;

import driver.cab.com.qalb.communication.models.VideosUrl;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(VideosUrl item);
}
