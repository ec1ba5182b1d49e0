// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): what a feature query asks for.
package com.esri.arcgisruntime.data;

public class QueryParameters {

    String whereClause = "1=1";
    boolean returnGeometry = true;

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }
}
