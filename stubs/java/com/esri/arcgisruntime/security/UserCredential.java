// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a user name and password for secured services.
package com.esri.arcgisruntime.security;

/** Holds nothing: no service the app reaches here asks for credentials. */
public class UserCredential {

    public UserCredential(String username, String password) {
    }
}
