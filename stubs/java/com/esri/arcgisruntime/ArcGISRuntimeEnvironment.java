// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the runtime environment.
package com.esri.arcgisruntime;

public final class ArcGISRuntimeEnvironment {

    private ArcGISRuntimeEnvironment() {
    }

    /** Validates nothing and unlocks nothing: the stand-in has no licensed features. */
    public static void setLicense(String licenseKey) {
    }
}
