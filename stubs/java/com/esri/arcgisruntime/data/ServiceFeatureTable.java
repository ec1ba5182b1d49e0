// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a feature layer of a map or feature
// service. A query is a real GET of the service's REST query endpoint, answered in Esri JSON.
package com.esri.arcgisruntime.data;

import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.security.UserCredential;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ServiceFeatureTable {

    /**
     * Only LOAD_ALL exists here. The ArcGIS Runtime SDK also offers IDS_ONLY and MINIMUM, and this
     * stub always asks for every field with outFields=*.
     */
    public enum QueryFeatureFields {
        LOAD_ALL
    }

    private final String url;

    public ServiceFeatureTable(String url) {
        this.url = url;
    }

    /** Not sent: the services reached here ask for no token. */
    public void setCredential(UserCredential credential) {
    }

    /**
     * Runs the query on a background thread. get() throws ExecutionException when the request
     * fails, the status is not 200 or the answer is an Esri JSON error.
     */
    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(final QueryParameters query, QueryFeatureFields fields) {
        QueryFuture future = new QueryFuture(new Callable<FeatureQueryResult>() {
            @Override
            public FeatureQueryResult call() throws Exception {
                return query(query);
            }
        });
        new Thread(future).start();
        return future;
    }

    private FeatureQueryResult query(QueryParameters query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/query?where="
                + URLEncoder.encode(query.whereClause, "UTF-8") + "&outFields=*&returnGeometry="
                + query.returnGeometry + "&f=json").openConnection();
        try {
            if (connection.getResponseCode() != 200)
                throw new IOException("HTTP " + connection.getResponseCode());
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            if (answer.has("error"))
                throw new IOException(answer.getJSONObject("error").optString("message"));
            SpatialReference spatialReference = SpatialReference.create(answer.getJSONObject("spatialReference").getInt("wkid"));
            JSONArray features = answer.getJSONArray("features");
            List<Feature> result = new ArrayList<>();
            for (int i = 0; i < features.length(); i++) {
                JSONObject feature = features.getJSONObject(i);
                JSONObject values = feature.getJSONObject("attributes");
                Map<String, Object> attributes = new LinkedHashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    attributes.put(key, values.isNull(key) ? null : values.get(key));
                }
                JSONObject geometry = feature.optJSONObject("geometry");
                // Geometry is read only as a point built from x and y. The ArcGIS Runtime SDK also
                // builds polylines and polygons from a feature's paths and rings.
                result.add(new Feature(attributes, geometry == null ? null
                        : new Point(geometry.getDouble("x"), geometry.getDouble("y"), spatialReference)));
            }
            return new FeatureQueryResult(result);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** Posts its done listeners to the main looper once the query has ended. */
    private static final class QueryFuture extends FutureTask<FeatureQueryResult> implements ListenableFuture<FeatureQueryResult> {

        private final List<Runnable> listeners = new ArrayList<>();

        QueryFuture(Callable<FeatureQueryResult> callable) {
            super(callable);
        }

        @Override
        public synchronized void addDoneListener(Runnable listener) {
            if (isDone())
                post(listener);
            else
                listeners.add(listener);
        }

        @Override
        protected synchronized void done() {
            for (Runnable listener : listeners)
                post(listener);
        }

        private static void post(Runnable listener) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }
}
