/*
 * Downloads panorama tiles one at a time, in the order they are queued, through Volley. addToQue
 * appends a tile and starts work only when nothing is downloading. startNext pops the head, and
 * downloadImage builds that tile's URL from PanoDroid.DATA_PARSER.CURRENT_DATA, so that data must
 * be set before tiles are queued. Each finished or failed request clears isDownloading and calls
 * startNext, which works through the queue until it is empty.
 */
package anka.ysa.com.panodroid.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.display.Tile;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AsyncImageDownloadManager {

    /**
     * First in, first out: startNext takes index 0.
     */
    public ArrayList<Tile> waitingTiles = new ArrayList<Tile>();
    public boolean isDownloading = false;
    private ImageRequest imgRequest;
    private RequestQueue requestQueue;
    public Context context;

    public AsyncImageDownloadManager(PanoDroid glslContent) {
        context = glslContent.getContext();
    }

    public void addToQue(Tile tile) {
        waitingTiles.add(tile);
        tile.setInQue();
        if (!isDownloading) {
            startNext();
        }
    }

    private void startNext() {
        if (waitingTiles.size() > 0) {
            isDownloading = true;
            Tile t = waitingTiles.remove(0);
            t.setDownloading();
            downloadImage(t);
        }
    }

    // One queue is kept so that pending requests can be cancelled on it
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
        return requestQueue;
    }

    public void downloadImage(final Tile t) {
        DataObject d = PanoDroid.DATA_PARSER.CURRENT_DATA;

        // Tile path from the current point's folders and image name; tile y 1, x 2, z 3 ends in
        // "/1_2_3.jpg".
        String link = d.parent + "/" + d.dirname + "/4096X2048/"
                + d.img.replace(".jpg", "") + "/" + t.y_coord + "_"
                + t.x_coord + "_" + t.z_coord + ".jpg";

        String encoded;

        try {
            // The whole path is encoded, slashes included. URLEncoder writes spaces as '+', so
            // those are switched to %20.
            encoded = URLEncoder.encode(link, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
            return;
        }
        String url = PanoDroid.tileURL + encoded;
        Log.d("URLTrace", "URL : " + url);
        // Any request still in flight is cancelled before the new one is queued, so at most one
        // tile request is active.
        stopDownloands();

        // Max width and height of 0 keep the bitmap at its decoded size.
        imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imgRequest = null;
                isDownloading = false;
                t.setBitmap(response);
                startNext();

            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failed tile is queued again when next shown; the queue goes on.
                        isDownloading = false;
                        Log.d("Error", "" + error);
                        t.reset();
                        startNext();

                    }
                });

        imgRequest.setShouldCache(false);
        // The shared tag lets stopDownloands cancel every tile request in the queue with one call.
        imgRequest.setTag("RequestImageTileData");
        RequestQueue queue = getRequestQueue();
        queue.add(imgRequest);

    }

    public void stopDownloands() {
        if (imgRequest != null) {
            RequestQueue queue = getRequestQueue();
            queue.cancelAll("RequestImageTileData");
            imgRequest.cancel();
            imgRequest = null;
        }
    }

    /**
     * Drops all queued tiles without calling reset on them. It then cancels the active request and
     * marks the manager idle, so the next addToQue starts at once.
     */
    public void resetDownloads() {
        while (waitingTiles.size() > 0) {
            waitingTiles.remove(0);
        }

        stopDownloands();
        isDownloading = false;
    }

}
