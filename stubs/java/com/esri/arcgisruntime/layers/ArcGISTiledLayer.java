// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a raster tiled map service layer.
// Nothing is drawn, so the URL is not fetched.
package com.esri.arcgisruntime.layers;

public class ArcGISTiledLayer extends Layer {

    public ArcGISTiledLayer(String url) {
    }
}
