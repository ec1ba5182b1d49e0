/*
 * Owns the panorama sphere: one low-resolution thumbnail sphere plus a grid of tile meshes
 * parented to it. initializeAssets must be called first. It loads the sphere and its shader and
 * creates 16 tiles for each entry in assetTiles. update swaps each tile between its downloaded
 * texture and the "spacer" texture, based on whether the tile was visible in the last frame.
 * setThumbImage replaces the sphere texture with a single image, and hideAllTiles resets every
 * tile and the shared download queue.
 */
package anka.ysa.com.panodroid.display;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.events.DataParserEvent;
import anka.ysa.com.panodroid.events.PanoMainEvent;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.IOException;

public class MainSphere implements IUpdatable {
    public boolean isDirty = true;
    private PanoDroid content;
    private World scene3d;
    private FrameBuffer frameBuffer;
    private Object3D[] assetTiles;
    private Object3D _thumbSphere;
    private AssetManager assetManager;
    /**
     * Eight rows; each row array is created lazily in initializeAssets with tile_x_size entries.
     */
    private Tile[][] tiles = new Tile[8][];
    private GLSLShader shader;
    private GLSLShader tileShader;
    private int tile_x_size = 16;
    private Context contex;
    private PanoMainEvent.ThumbChanged thumbEvent;

    public MainSphere(PanoDroid main, FrameBuffer frameBuffer, World scene3d, AssetManager assets, Object3D[] tiles, GLSLShader tileShader) {
        this.tileShader = tileShader;
        this.content = main;
        this.assetTiles = tiles;
        this.frameBuffer = frameBuffer;
        this.scene3d = scene3d;
        this.assetManager = assets;
    }

    public void initializeAssets() {
        try {
            Object3D[] models = Utils.loadModel(assetManager.open("sphere.3ds"), 1.1f);
            _thumbSphere = models[0];
            scene3d.addObject(_thumbSphere);
            _thumbSphere.setName("main_sphere");
            System.gc();

            shader = new GLSLShader(Loader.loadTextFile(assetManager.open("gl_sl/sel_vertex.glsl")),
                    Loader.loadTextFile(assetManager.open("gl_sl/sel_fragment.glsl")));
            // While the sphere shows the "spacer" texture, these uniforms are set to 16 across and
            // 8 down; setThumbImage later sets both to 1.
            shader.setUniform("repeatX", 16.0f);
            shader.setUniform("repeatY", 8.0f);

            _thumbSphere.setShader(shader);
            _thumbSphere.setTexture("spacer");
            _thumbSphere.build();
        }catch (IOException ioError) {
            ioError.printStackTrace();
        }

        //Tile
        if(assetTiles != null) {
            for(int i = 0; i < assetTiles.length; i++) {
                for(int j = 0; j < tile_x_size; j++) {
                    // Both indices run backwards. With 8 entries in assetTiles, i = 0, j = 0 gives
                    // x = 15, y = 7, and i = 7, j = 15 gives x = 0, y = 0.
                    Tile tile = new Tile(frameBuffer, content, assetTiles[i], tile_x_size - (j + 1), assetTiles.length - (i  + 1), tileShader);
                    if(tiles[i] == null) {
                        tiles[i] = new Tile[tile_x_size];
                    }
                    tiles[i][j] = tile;
                    scene3d.addObject(tiles[i][j]);
                    // Parenting to the sphere makes the tiles turn with setRotationY.
                    tiles[i][j].addParent(_thumbSphere);
                }
            }
        }
    }

    /**
     * Takes degrees and sets an absolute rotation, because the previous rotation is cleared first.
     */
    public void setRotationY(float rotationValue) {
        _thumbSphere.clearRotation();
        _thumbSphere.rotateY(rotationValue * Utils.TO_RAD);
    }

    /**
     * isDirty is cleared on every call. The tile pass runs only while culling is allowed and data
     * is loaded. It uses the visibility jPCT recorded for each tile in the previous render, so
     * tiles seen last frame show their content or queue a download.
     */
    public void update() {
        isDirty = false;
        if(PanoDroid.allowCulling && PanoDroid.DATA_PARSER.CURRENT_DATA != null) {
            for(int i = 0; i < tiles.length; i ++) {
                for(int j = 0; j < tiles[i].length; j++) {
                    if(tiles[i][j] != null) {
                        if (tiles[i][j].wasVisible()) {
                            tiles[i][j].show();
                        }
                        else {
                            tiles[i][j].hide();
                        }
                    }
                }
            }
            PanoDroid.allowCulling = true;
        }
    }

    public void setThumbImage(String imageUrl, PanoMainEvent.ThumbChanged thumbEvent) {
        this.thumbEvent = thumbEvent;
        MainSphere ths = this;
        // The callback reads thumbEvent from the field when the download finishes. If
        // setThumbImage is called again first, the newer event is the one fired. A failed download
        // changes nothing.
        PanoDroid.getDataParser().downloadImage(imageUrl, new DataParserEvent.ImageRequest() {
            @Override
            public void onComplete(Bitmap image) {
                ths.setThumbImage(image);
                if (ths.thumbEvent != null) {
                    ths.thumbEvent.onComplete();
                }
            }

            @Override
            public void onFail(String status) {
            }
        });
    }

    public void setThumbImage(Bitmap image) {
        // A full image is stretched once over the sphere, so both repeat factors go back to 1.
        shader.setUniform("repeatX", 1.0f);
        shader.setUniform("repeatY", 1.0f);

        if (image != null) {
            Texture texture = new Texture(image);

            // Any earlier thumbnail is unloaded before the new texture is registered under the
            // same name.
            if(TextureManager.getInstance().containsTexture("thumbTexture")) {
                TextureManager.getInstance().removeAndUnload("thumbTexture", frameBuffer);
                TextureManager.getInstance().addTexture("thumbTexture", texture);
                _thumbSphere.setTexture("thumbTexture");
            }
            else {
                TextureManager.getInstance().addTexture("thumbTexture", texture);
                _thumbSphere.setTexture("thumbTexture");
            }

            // The Bitmap is recycled once the Texture has been made from it, so callers must not
            // use it afterwards.
            image.recycle();
            isDirty = true;
            System.gc();
        }
        else {
            Log.d("Error Image", "Null");
        }
    }

    public void hideAllTiles() {
        // Every tile shares one static ImageDownloadManager, so asking any tile resets the queue
        // for all of them. The tiles array must have been filled by initializeAssets.
        tiles[0][0].getImageManager().resetDownloads();
        for(int i = 0; i < tiles.length; i ++) {
            for(int j = 0; j < tiles[i].length; j++) {
                tiles[i][j].reset();
            }
        }
    }
}
