// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the base layers under a map.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

public class Basemap {

    private final LayerList baseLayers = new LayerList();

    public Basemap(Layer baseLayer) {
        baseLayers.add(baseLayer);
    }

    public LayerList getBaseLayers() {
        return baseLayers;
    }
}
