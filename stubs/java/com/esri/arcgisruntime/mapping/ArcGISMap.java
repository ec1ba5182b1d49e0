// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a map: basemap, operational layers and
// initial viewpoint.
package com.esri.arcgisruntime.mapping;

public class ArcGISMap {

    private final LayerList operationalLayers = new LayerList();
    private Basemap basemap;
    private Viewpoint initialViewpoint;

    public ArcGISMap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    public LayerList getOperationalLayers() {
        return operationalLayers;
    }
}
