/*
 * Lets DetailFragment place a call only with CALL_PHONE held: callPhoneWithPermissionCheck runs
 * callPhone at once or has the fragment request the permission with code 0, and
 * onRequestPermissionsResult runs callPhone when that code returns and verifyPermissions accepts
 * the grants.
 */
package tr.gov.dorvonia.ibbeczane;

import permissions.dispatcher.PermissionUtils;

final class DetailFragmentPermissionsDispatcher {
  private static final int REQUEST_CALLPHONE = 0;

  private static final String[] PERMISSION_CALLPHONE 
    = new String[] {"android.permission.CALL_PHONE"};

  private DetailFragmentPermissionsDispatcher() {
  }

  static void callPhoneWithPermissionCheck(DetailFragment target) {
  if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CALLPHONE)) {
      target.callPhone();
    } else {
      target.requestPermissions(PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }
  }

  static void onRequestPermissionsResult(DetailFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callPhone();
        } 
      break;
      default:
      break;
    }
  }
}
