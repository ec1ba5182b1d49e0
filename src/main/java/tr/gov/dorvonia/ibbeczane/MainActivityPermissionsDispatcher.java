/*
 * Runs MainActivity.showUserLocationOnMap only once coarse and fine location permission are both
 * held. If they are already granted, the check method calls it straight away. Otherwise it stores
 * a pending request with the MapView and asks the system for the permissions. MainActivity must
 * forward its permission result to onRequestPermissionsResult. There, on request code 1, the
 * pending call runs only if every permission was granted, and the pending request is then cleared
 * either way.
 */
package tr.gov.dorvonia.ibbeczane;

import androidx.core.app.ActivityCompat;

import com.esri.arcgisruntime.mapping.view.MapView;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {

  private static final int REQUEST_SHOWUSERLOCATIONONMAP = 1;

  private static final String[] PERMISSION_SHOWUSERLOCATIONONMAP = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Static and single-slot: a second check before the first result arrives replaces the earlier
   * pending request.
   */
  private static GrantableRequest PENDING_SHOWUSERLOCATIONONMAP;

  private MainActivityPermissionsDispatcher() {
  }

  static void showUserLocationOnMapWithPermissionCheck(MainActivity target,
      MapView mapView) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWUSERLOCATIONONMAP)) {
      target.showUserLocationOnMap(mapView);
    } else {
      PENDING_SHOWUSERLOCATIONONMAP = new MainActivityShowUserLocationOnMapPermissionRequest(target, mapView);
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWUSERLOCATIONONMAP, REQUEST_SHOWUSERLOCATIONONMAP);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      // A denial leaves the pending call unrun, and the field is cleared afterwards whether or not
      // access was granted.
      case REQUEST_SHOWUSERLOCATIONONMAP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SHOWUSERLOCATIONONMAP != null) {
          PENDING_SHOWUSERLOCATIONONMAP.grant();
        }
      }     PENDING_SHOWUSERLOCATIONONMAP = null;
            break;
      default:
            break;
    }
  }

  private static final class MainActivityShowUserLocationOnMapPermissionRequest implements GrantableRequest {

    /**
     * The activity is held weakly so a pending request does not keep it alive; grant and proceed
     * do nothing once it has been collected, while the MapView is held strongly.
     */
    private final WeakReference<MainActivity> weakTarget;

    private final MapView mapView;

    private MainActivityShowUserLocationOnMapPermissionRequest(MainActivity target,
        MapView mapView) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.mapView = mapView;
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWUSERLOCATIONONMAP, REQUEST_SHOWUSERLOCATIONONMAP);
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.showUserLocationOnMap(mapView);
    }

    @Override
    public void cancel() {
    }
  }
}
