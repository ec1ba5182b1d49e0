/*
 * Fetches panorama metadata and images over Volley, each kind on its own started RequestQueue with
 * no caching. gotoLocation records the new position in PanoDroid and requests the point list for
 * it. It fills CURRENT_DATA from the first entry and OTHER_POINTS from the rest, measuring each
 * other point against the new CURRENT_DATA. downloadImage fetches one bitmap with retries. A new
 * call of either method cancels the previous request of its kind, and closeAllConnections cancels
 * both.
 */
package anka.ysa.com.panodroid.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.events.DataParserEvent;
import anka.ysa.com.panodroid.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {

    /**
     * Set only by a successful gotoLocation response; the tile managers build their URLs from it.
     */
    public DataObject CURRENT_DATA = null;
    public ArrayList<DataObject> OTHER_POINTS = new ArrayList<DataObject>();
    private RequestQueue jsonQueQue, imageQueQue;
    private JsonObjectRequest jsonRequest;
    private ImageRequest imgRequest;
    private Context context;
    /**
     * One counter for all image downloads, reset on success and on the final failure.
     */
    private int retryImageDownload = 0;

    public DataParser(Context ctx) {
        // Both queues share this cache and network, so neither stores responses.
        BasicNetwork network = new BasicNetwork((HttpStack) new HurlStack());
        NoCache cache = new NoCache();
        imageQueQue = new RequestQueue(cache, network);
        imageQueQue.start();

        jsonQueQue = new RequestQueue(cache, network);
        jsonQueQue.start();
        context = ctx;
    }

    public void gotoLocation(double lat, double lon,
                             final DataParserEvent.DataRequest dataComplete) {
        // The position is updated before the request runs, so GrounWalker measures taps from it
        // even if the request fails.
        PanoDroid.currentlat = lat;
        PanoDroid.currentlon = lon;

        if (this.jsonRequest != null) {
            jsonQueQue.cancelAll("RequestData");
            jsonRequest.cancel();
            jsonRequest = null;
        }

        // Placeholders get Java's double-to-string form, e.g. 41.0 for a latitude of 41.
        String url = PanoDroid.imageURL.replace("{lat}", "" + lat).replace(
                "{lon}", "" + lon);
        Log.d("Trace", "gotoLocation URL : " + url);
        jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The list is emptied before parsing, so a response that fails
                            // part-way leaves it empty or partly filled.
                            OTHER_POINTS.clear();
                            JSONArray jarr = response.getJSONArray("pano");
                            // The first entry is the point being moved to. An empty array throws
                            // here and ends in onFail with CURRENT_DATA unchanged.
                            JSONObject ob = (JSONObject) jarr.get(0);

                            DataObject data = straightData(ob);
                            if (data == null) throw new JSONException("Incomplete current point");
                            // This must be assigned before the loop, because straightData measures
                            // azimuth and distance against CURRENT_DATA. For the first entry
                            // itself, CURRENT_DATA still held the previous point, or null on the
                            // first call.
                            CURRENT_DATA = data;

                            int length = jarr.length();
                            for (int i = 1; i < length; i++) {
                                JSONObject obj = (JSONObject) jarr.get(i);
                                // straightData returns null on a missing field; such a point is left out.
                                DataObject other = straightData(obj);
                                if (other != null) OTHER_POINTS.add(other);
                            }
                            dataComplete.onComplete();
                            jsonRequest = null;
                        } catch (JSONException e) {
                            Log.d("Trace", "gotoLocation onFail");
                            jsonRequest = null;
                            dataComplete.onFail(e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Trace", "gotoLocation onResponse Error");
                // A VolleyError without a message passes null to onFail.
                dataComplete.onFail(error.getMessage());
                jsonRequest = null;
            }
        });

        jsonRequest.setShouldCache(false);
        jsonRequest.setTag("RequestData");
        jsonQueQue.add(jsonRequest);

    }

    /**
     * Returns null when any required field is missing. img is expected to look like "pano_12.jpg",
     * which gives frame 12.
     */
    private DataObject straightData(JSONObject ob) {
        try {
            DataObject data = new DataObject();
            data.gid = ob.getString("gid");
            data.heading = (float) ob.getDouble("heading");
            data.dist = ob.getDouble("dist");
            data.frame = Integer.parseInt(ob.getString("img")
                    .replace("pano_", "").replace(".jpg", ""));

            // latlon is one string, latitude then longitude, split on a single space, e.g. "41.1
            // 29.0".
            String latlon[] = ob.getString("latlon").split(" ");
            data.lat = Double.parseDouble(latlon[0]);
            data.lon = Double.parseDouble(latlon[1]);
            data.parent = ob.getString("parent");
            data.dirname = ob.getString("dirname");
            data.label = ob.getString("label");
            data.img = ob.getString("img");
            data.json = ob;
            if (CURRENT_DATA != null) {
                // Java's % keeps the sign, so a bearing of 370 becomes 10 while −30 stays −30.
                data.azimuth = (float) (Utils.bearing(CURRENT_DATA.lat,
                        CURRENT_DATA.lon, data.lat, data.lon) % 360 % 360);
                data.heversine = Utils.heversine(CURRENT_DATA.lat, data.lat,
                        CURRENT_DATA.lon, data.lon);
            }
            return data;
        } catch (JSONException e) {
            Log.d("HATA straightData", e.getMessage());
        }
        return null;
    }

    public void downloadImage(final String url, final DataParserEvent.ImageRequest dpEvent) {

        // Cancelling the previous image request means only the latest call's listener is served.
        if (this.imgRequest != null) {
            imageQueQue.cancelAll("RequestImageData");
            imgRequest.cancel();
            imgRequest = null;
        }

        imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                retryImageDownload = 0;
                dpEvent.onComplete(response);
                // Asks the VM for a collection after the bitmap is handed over.
                System.gc();
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // retry up to five times before failing
                        if (retryImageDownload > 4) {
                            retryImageDownload = 0;
                            dpEvent.onFail(error.getMessage());
                        } else {
                            // Counting up from 0, failures at 0 through 4 retry and the failure at
                            // 5 reports, so there are six attempts in all. Re-entering
                            // downloadImage cancels the already failed request by tag.
                            retryImageDownload++;
                            downloadImage(url, dpEvent);
                        }
                    }
                });
        imgRequest.setTag("RequestImageData");
        imageQueQue.add(imgRequest);

    }

    /**
     * Volley does not deliver results for cancelled requests, so neither listener fires
     * afterwards. The retry counter is not reset here.
     */
    public void closeAllConnections() {
        if (imgRequest != null) {
            imageQueQue.cancelAll("RequestImageData");
            imgRequest.cancel();
            imgRequest = null;
        }

        if (jsonRequest != null) {
            jsonQueQue.cancelAll("RequestData");
            jsonRequest.cancel();
            jsonRequest = null;
        }

    }
}
