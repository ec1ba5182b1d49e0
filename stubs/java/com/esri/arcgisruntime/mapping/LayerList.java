// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): the layers of a map.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;

public class LayerList extends ArrayList<Layer> {
}
