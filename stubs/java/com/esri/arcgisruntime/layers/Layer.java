// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the base of map layers.
package com.esri.arcgisruntime.layers;

public abstract class Layer {

    String name = "";

    public String getName() {
        return name;
    }
}
