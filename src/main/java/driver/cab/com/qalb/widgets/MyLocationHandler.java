/*
 * Ties location updates from LocationHandler to a GoogleMap camera, centring on the device at zoom
 * 15 when the gps view is tapped, when my-location display is switched, and on incoming fixes
 * until any move succeeds.
 */
package driver.cab.com.qalb.widgets;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.LocationHandler;

public class MyLocationHandler extends LocationHandler implements View.OnClickListener {
  private GoogleMap map;
  private boolean hasMoveFirstTime;

  public MyLocationHandler(Context mContext) {
    super(mContext);
    createLocationRequest();
  }

  public void setMap(GoogleMap map) {
    this.map = map;
  }

  public void activeClickListener(@NonNull View view) {
    view.findViewById(R.id.gps).setOnClickListener(this);
  }

  /**
   * setMap must be called first, since map is used here without a check; the built-in my-location
   * button is hidden, leaving recentring to the gps view bound in activeClickListener.
   */
  public void showMyLocation(boolean show) {
    map.getUiSettings().setMyLocationButtonEnabled(false);
    map.setMyLocationEnabled(show);
    moveToCurrent();
  }

  @Override
  public void onClick(View v) {
   moveToCurrent();
  }

  @Override
  public void onLocationChanged(Location location) {
    super.onLocationChanged(location);
    // Once any move has succeeded, later fixes no longer move the camera, so the user can pan
    // freely.
    if(!hasMoveFirstTime)
    moveToCurrent(location);
  }


  public void moveToCurrent() {
    Location location = getLastKnownLocation();
    moveToCurrent(location);
  }

  public void moveToCurrent(Location location) {
    // A null fix or an unset map is ignored and leaves hasMoveFirstTime false, so the next
    // location update retries.
    if (location != null && map != null) {
      hasMoveFirstTime = true;
      map.animateCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(location.getLatitude(), location.getLongitude()), 15f));
    }
  }

}
