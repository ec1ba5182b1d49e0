/*
 * Downloads panorama tiles one at a time, first in first out, on a private uncached Volley queue
 * started in the constructor. addToQue appends a tile and starts work only when idle. startNext
 * pops the head, and downloadImage derives the tile URL from PanoDroid.DATA_PARSER.CURRENT_DATA.
 * Each response or error clears isDownloading and moves on to the next tile, and a failed tile is
 * reset. resetDownloads empties the queue, resetting each tile, and cancels the active request.
 */
package anka.ysa.com.panodroid.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.display.Tile;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImageDownloadManager {


    public ArrayList<Tile> waitingTiles = new ArrayList<Tile>();
    public boolean isDownloading = false;
    private ImageRequest imgRequest;
    private RequestQueue mRequestQueue;
    public Context context;

    public ImageDownloadManager(PanoDroid glslContent) {
        context = glslContent.getContext();

        NoCache cache = new NoCache();
        BasicNetwork network = new BasicNetwork((HttpStack) new HurlStack());
        mRequestQueue = new RequestQueue(cache, network);
        // Started here, so requests run as soon as they are added.
        mRequestQueue.start();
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

    public void downloadImage(final Tile t) {
        DataObject d = PanoDroid.DATA_PARSER.CURRENT_DATA;

        // Path order is y, x, z: tile y 1, x 2, z 3 ends in "1_2_3.jpg".
        String link = d.parent + "/" + d.dirname + "/4096X2048/"
                + d.img.replace(".jpg", "") + "/" + t.y_coord + "_"
                + t.x_coord + "_" + t.z_coord + ".jpg";

        String encoded;

        try {
            // Encodes slashes too, and turns URLEncoder's '+' for spaces into %20.
            encoded = URLEncoder.encode(link, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.getStackTrace();
            return;
        }
        String url = PanoDroid.tileURL + encoded;
        Log.d("URLTrace", "URL : " + url);
        // Any earlier request is cancelled first, so only one tile request is active at a time.
        stopDownloands();

        // With limits of 256 and no scale type, Volley scales a larger image down to fit inside
        // 256 by 256, keeping its aspect ratio.
        imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                imgRequest = null;
                isDownloading = false;
                t.setBitmap(response);
                startNext();
                // Requests a collection once the bitmap is handed to the tile.
                System.gc();
            }
        }, 256, 256, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failed tile is queued again when next shown; the queue goes on.
                        isDownloading = false;
                        Log.d("Error", "" + error);
                        t.reset();
                        startNext();
                        System.gc();
                    }
                });

        imgRequest.setShouldCache(false);
        // The shared tag lets stopDownloands cancel by tag.
        imgRequest.setTag("RequestImageTileData");
        mRequestQueue.add(imgRequest);

    }

    public void stopDownloands() {
        if (imgRequest != null) {
            mRequestQueue.cancelAll("RequestImageTileData");
            imgRequest.cancel();
            imgRequest = null;
        }
    }

    /**
     * Each removed tile is reset so it can be queued again. isDownloading is cleared last so the
     * next addToQue starts immediately.
     */
    public void resetDownloads() {
        while (waitingTiles.size() > 0) {
            Tile tile = waitingTiles.remove(0);
            tile.reset();
        }

        stopDownloands();
        isDownloading = false;
    }

}
