/*
 * One textured segment of the panorama sphere, identified by column x and row y. Tile tracks
 * download state in three flags and switches between its own texture and "spacer". A single static
 * ImageDownloadManager is shared by every tile and fetches the images. setBitmap installs a
 * downloaded image, and reset returns the tile to the undownloaded state.
 */
package anka.ysa.com.panodroid.display;

import android.graphics.Bitmap;
import android.util.Log;

import anka.ysa.com.panodroid.PanoDroid;
import anka.ysa.com.panodroid.data.ImageDownloadManager;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class Tile extends Object3D {
    public int x_coord;
    public int y_coord;
    public int z_coord = 0;
    private Texture texture;
    private FrameBuffer frameBuffer;
    private String textureName;
    /**
     * π/8 per column, so 16 columns cover a full 2π turn.
     */
    private static double coordinates = Math.PI / 8;
    public static ImageDownloadManager imageManager;
    private PanoDroid content;
    public boolean isDownloaded;
    public boolean isDownloading;
    public boolean isInQue;

    public Tile(FrameBuffer frameBuffer, PanoDroid content, Object3D _parent, int x, int y, GLSLShader shader) {
        super(_parent);

        this.frameBuffer = frameBuffer;
        this.content = content;
        y_coord = y;
        x_coord = x;
        // Unique texture name per tile; for example y = 7, x = 15 gives "tile_7_15_0".
        textureName = "tile_"  +  y + "_" + x + "_" + z_coord;

        build();

        setTransparency(100);
        setRotateY((float) Tile.coordinates * x);
        setShader(shader);
    }

    public void update() {
    }

    /**
     * Takes radians and sets an absolute Y rotation of degree − 7π/8. For columns x = 0, 7 and 15
     * that gives −7π/8, 0 and π. The rotation pivot is then set to the origin.
     */
    public void setRotateY(float degree) {
        Matrix tmp = this.getRotationMatrix();
        tmp.setIdentity();
        tmp.rotateY((degree - (float)(7 * coordinates)));

        SimpleVector vec = new SimpleVector();
        vec.x = 0;
        vec.y = 0;
        vec.z = 0;
        setRotationPivot(vec);
    }

    public void hide() {
        // A tile whose image is already downloaded keeps its texture when hidden.
        if (!isDownloaded) {
            setTexture("spacer");
        }
    }

    public void show() {
        // A tile that is not downloaded and not queued is handed to the download manager, and its
        // texture is left unchanged. A tile that is already queued shows "spacer".
        if (isDownloaded) {
            setTexture(textureName);
        }
        else {
            if (!isInQue) {
                Log.d("Y\u00fckle", "Y\u00fckl\u00fcyor");
                this.getImageManager().addToQue(this);
            }
            else {
                setTexture("spacer");
            }
        }
    }

    public void setBitmap(Bitmap image) {
        long start = System.currentTimeMillis();
        texture = new Texture(image);
        texture.setFiltering(true);
        texture.keepPixelData(false);
        texture.setMipmap(false);

        // Any older texture with this name is unloaded first, so a repeat download replaces it.
        if(TextureManager.getInstance().containsTexture(textureName)) {
            TextureManager.getInstance().removeAndUnload(textureName, frameBuffer);
        }

        TextureManager.getInstance().addTexture(textureName, texture);
        image.recycle();
        texture = null;
        start = System.currentTimeMillis() - start;
        Log.d("Benchmark", "time : " + start);
        long start2 = System.currentTimeMillis();
        // The flags are set before show() so that show picks the new texture instead of queuing
        // the tile again.
        this.isDownloaded = true;
        this.isInQue = false;
        this.isDownloading = false;
        show();
        start2 = System.currentTimeMillis() - start2;
        Log.d("Benchmark2", "time : " + start2);
    }

    /**
     * Clearing isDownloaded before hide() makes hide switch the tile to "spacer".
     */
    public void reset() {
        isDownloading = false;
        isInQue = false;
        isDownloaded = false;
        hide();
    }

    public void setDownloading() {
        isDownloading = true;
    }

    public void setInQue() {
        isInQue = true;
    }

    public ImageDownloadManager getImageManager() {
        // Created lazily from whichever tile asks first; every tile then uses that same instance.
        if (imageManager == null) {
            imageManager = new ImageDownloadManager(content);
        }

        return imageManager;
    }
}
