// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a dynamic map service layer.
// Nothing is drawn, so the URL is not fetched.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.security.UserCredential;

public class ArcGISMapImageLayer extends Layer {

    /** The name is the map service's: the URL segment before "MapServer", "_" read as a space. */
    public ArcGISMapImageLayer(String url) {
        name = url.replaceFirst(".*/([^/]*)/MapServer.*", "$1").replace('_', ' ');
    }

    public void setCredential(UserCredential credential) {
    }
}
