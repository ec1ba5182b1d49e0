/*
 * Renders a touch-driven panorama with jPCT on a GLSurfaceView. The first surface size creates one
 * shared FrameBuffer and four worlds: the panorama sphere, an arrow world, a label world and a 2D
 * overlay holding the logo, compass and loading sprites. Each frame draws them in that order. Work
 * that must run on the rendering thread, such as manager setup, the initialization callback and
 * arrow or label rebuilds, is queued with runOnGLThread and run at the start of onDrawFrame. A
 * press and release on the same ray-picked arrow moves to that arrow's location, while a press
 * that misses every arrow goes to the ground walker.
 */
package anka.ysa.com.panodroid;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import anka.ysa.com.panodroid.controller.GrounWalker;
import anka.ysa.com.panodroid.controller.PanoramicController;
import anka.ysa.com.panodroid.data.DataObject;
import anka.ysa.com.panodroid.data.LatLon;
import anka.ysa.com.panodroid.display.Arrow;
import anka.ysa.com.panodroid.display.ArrowManager;
import anka.ysa.com.panodroid.display.FakePickUpCam;
import anka.ysa.com.panodroid.display.LabelManager;
import anka.ysa.com.panodroid.display.MainSphere;
import anka.ysa.com.panodroid.display.Sprite2D;
import anka.ysa.com.panodroid.display.Tile;
import anka.ysa.com.panodroid.events.CompassEvent;
import anka.ysa.com.panodroid.events.GroundEvent;
import anka.ysa.com.panodroid.events.PanoMainEvent;
import anka.ysa.com.panodroid.events.PanoRendererEvent;
import anka.ysa.com.panodroid.utils.Utils;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.GLSLShader;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoRenderer implements GLSurfaceView.Renderer {
    /**
     * Sphere models, loaded once in tile mode and handed to MainSphere. Being static, they are
     * reused by later renderer instances instead of being reloaded.
     */
    private static Object3D[] tiles;
    private final WindowManager wmanager;

    /**
     * Unit of work for runOnGLThread; each one runs on the rendering thread at the start of the
     * next onDrawFrame.
     */
    public interface GLThreadRunnable {
        public abstract void run();
    }

    /**
     * Static, so one buffer is shared across instances. Its null state is what initializeContext
     * and getFrameBuffer test before building everything, and dispose sets it back to null.
     */
    public static FrameBuffer _fbuffer;
    public int _width = 0;
    public int _height = 0;

    protected World _scene3d;  //sanal dünyamız, sanal dünyamıza objeleri ekleyip kamaramıza bağlıyoruz

    private Camera cameraOrtho;
    private World _scene2D;

    /**
     * Holds the LabelManager and shares the ortho camera with _arrowScene; it is drawn after the
     * arrows and before the 2D overlay.
     */
    private World _scene3d2;
    private Resources resources;

    private float startTime = System.currentTimeMillis();
    protected Camera _camera;

    private float ycord = 0;

    private Sprite2D compassBack;
    private Sprite2D loadingShadow;
    private Sprite2D loading;

    private CompassEvent.CompassChange compassEvent;
    private Sprite2D needle;
    private Object3D cbb;
    private Sprite2D logoSprite;
    /**
     * Created lazily on the first frame, and its null test guards fakeCam's creation. The picking
     * camera therefore keeps a fresh Matrix as its back matrix and the main camera's FOV as read
     * on that frame.
     */
    private Matrix fixedCameraMatrix;
    private FakePickUpCam fakeCam;
    /**
     * Every sprite added here gets update called once per frame, just before the 2D world is
     * drawn.
     */
    private List<Sprite2D> spriteList = new ArrayList<>();
    /**
     * Synchronized because UI-thread callers add work while the rendering thread removes and runs
     * it.
     */
    private List<GLThreadRunnable> runnables = Collections.synchronizedList(new ArrayList<GLThreadRunnable>());

    private PanoDroid glslContent;
    /**
     * Updated first in every frame; its current rotations drive the arrows, labels and compass.
     */
    public PanoramicController CONTROLLER;

    public ArrowManager ARROW_MANAGER;
    public LabelManager LABEL_MANAGER;
    public MainSphere MAIN_SPHERE;
    private float endTime;
    private float dt;

    private GrounWalker groundWalker;

    public PanoRendererEvent.InitializeComplete renderEvent;

    float fov = 2.1f;

    /**
     * Only stores collaborators. Nothing is built here because the frame buffer, pivot distance
     * and ortho matrix all need the surface size from onSurfaceChanged.
     */
    public PanoRenderer(PanoDroid glslContent, WindowManager manager, Resources res, AssetManager assets, PanoRendererEvent.InitializeComplete renderEvent) {
        this.glslContent = glslContent;
        this.renderEvent = renderEvent;
        resources = res;
        this.assets = assets;
        this.wmanager = manager;
    }

    protected World _arrowScene;
    public boolean moving = true;

    /**
     * First call builds the buffer and worlds and wires touch. getWorld queues the manager setup
     * before onComplete is queued here, so the listener fires only after ARROW_MANAGER and
     * LABEL_MANAGER exist. Later calls just resize the existing buffer.
     */
    private void initializeContext() {
        if (_fbuffer == null) {
            _fbuffer = getFrameBuffer();
            _scene3d = getWorld();
            setTouch();
            runOnGLThread(new GLThreadRunnable() {
                @Override
                public void run() {
                    renderEvent.onComplete();
                }
            });
        } else {
            _fbuffer.resize(_width, _height);
            Log.d("TraceRen", "Oluşturulmadı");
        }
    }

    /**
     * Static flag cleared while the loading screen shows, so every renderer's listener ignores
     * touches during loading.
     */
    private static boolean allowTouch = true;

    public void setTouch() {
        glslContent.getContext();
        final PanoRenderer self = this;
        glslContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // When touch is blocked, false is returned so the event is left unconsumed.
                if (allowTouch) {
                    int action = event.getAction();
                    // The controller receives every event, including moves, before any arrow
                    // picking.
                    self.CONTROLLER.onTouch(view, event, self);
                    if (action == MotionEvent.ACTION_DOWN) {
                        // The arrow under the finger on press is kept in selected and highlighted
                        // so that release can compare against it.
                        selected = setPickingScreenCoordinates(_arrowScene, _fbuffer, fakeCam, (int) event.getX(), (int) event.getY());
                        if (selected == null) {
                            self.groundWalker.onTouched(view, event, self);
                        } else {
                            selected.setSelection(true);
                        }
                        return true;
                    } else if (action == MotionEvent.ACTION_UP) {
                        // A release counts as a click only when the arrow picked at release is the
                        // one picked at press. The highlight is removed in both cases, and a
                        // mismatch drops the selection.
                        if (selected != null) {
                            Arrow a = setPickingScreenCoordinates(_arrowScene, _fbuffer, fakeCam, (int) event.getX(), (int) event.getY());
                            if (selected != null) {
                                selected.setSelection(false);
                            }
                            if (selected == a) {
                                self.arrowClicked(a);
                            } else {
                                selected = null;
                            }
                        }
                        return true;
                    }
                }
                // Any action other than down or up is reported unconsumed after the controller has
                // seen it.
                return false;
            }
        });
    }

    /**
     * Navigates to the latitude and longitude carried by the arrow's data.
     */
    private void arrowClicked(Arrow a) {
        glslContent.gotoLocation(a.data.lat, a.data.lon);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Width and height must be stored before initializeContext because the frame buffer, pivot
     * distance and ortho matrix read them.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        _width = w;
        _height = h;
        initializeContext();
    }

    /**
     * Last whole-degree heading sent to compassEvent; the large negative start value makes the
     * first comparison differ for ordinary headings.
     */
    private int _compassTemp = -55550;
    private Arrow selected = null;

    /**
     * Runs queued work, updates the controller and sphere, reports heading changes, then draws the
     * sphere, arrow, label and 2D worlds into one cleared buffer so each later layer paints over
     * the earlier ones.
     */
    @Override
    public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
        while (runnables.size() > 0) runnables.remove(0).run();
        CONTROLLER.update();
        MAIN_SPHERE.update();

        float rotY = CONTROLLER.currentRotYinRadian;
        float rotX = CONTROLLER.currentRotXinRadian;

        if (compassEvent != null) {
            // Cast to int, so only whole-degree changes notify the listener; a heading moving from
            // 28.1 to 28.9 degrees stays at 28 and sends nothing.
            float degre = (int) (rotY * Utils.TO_DEG);
            if (_compassTemp != degre) {
                _compassTemp = (int) degre;
                compassEvent.onChange(_compassTemp);
            }
        }

        _fbuffer.clear(0xCCCCCC);
        _scene3d.renderScene(_fbuffer);
        _scene3d.draw(_fbuffer);

        _camera.getBack();

        // FOV of the main camera, copied into the picking camera only on the first frame.
        float fov = _camera.getFOV();

        if (fixedCameraMatrix == null) {
            fixedCameraMatrix = new Matrix();
            fakeCam = new FakePickUpCam();
            fakeCam.setBack(fixedCameraMatrix);
            fakeCam.setFOV(fov);
        }

        // The arrow group sits at a fixed offset (y 80, z pivotDistance). Its rotation is cleared
        // and reapplied from the controller every frame so the turns never accumulate, with Y
        // applied before X.
        ARROW_MANAGER.translate(0, 80, ArrowManager.pivotDistance);
        ARROW_MANAGER.clearRotation();
        ARROW_MANAGER.rotateY(rotY);
        ARROW_MANAGER.rotateX(rotX);

        // The needle and compass back turn together about the screen axis by the same heading
        // angle.
        needle.setRotation(0, 0, (rotY));
        compassBack.setRotation(0, 0, (rotY));

        // Labels follow the same placement and rotation steps as the arrows so they stay aligned
        // with them.
        LABEL_MANAGER.translate(0, 80, ArrowManager.pivotDistance);
        LABEL_MANAGER.clearRotation();
        LABEL_MANAGER.rotateY(rotY);
        LABEL_MANAGER.rotateX(rotX);

        _arrowScene.renderScene(_fbuffer);
        _arrowScene.draw(_fbuffer);

        _scene3d2.renderScene(_fbuffer);
        _scene3d2.draw(_fbuffer);

        // The spinner is given a -0.06 rotation about z on each frame while it is visible, so its
        // speed follows the frame rate.
        if (loading.getVisibility()) {

            loading.setFullRotation(0, 0, -0.06f);
        }

        for (int i = 0; i < spriteList.size(); i++) {
            spriteList.get(i).update();
        }

        _scene2D.renderScene(_fbuffer);
        _scene2D.draw(_fbuffer);

        _fbuffer.display();

    }

    /**
     * Derives the arrow pivot distance from the aspect ratio and clamps it to at least 150. For
     * 1920x1080: 1.7778 × 0.9 × 220 ≈ 352. For 1080x1920: 0.5625 × 0.9 × 220 ≈ 111, which is
     * raised to 150.
     */
    public FrameBuffer getFrameBuffer() {
        if (_fbuffer == null) {
            _fbuffer = new FrameBuffer(_width, _height);
            ArrowManager.pivotDistance = ((_width / ((float) _height)) * 0.90f) * 220;
            if (ArrowManager.pivotDistance < 150) ArrowManager.pivotDistance = 150;
        }
        return _fbuffer;
    }

    private Object3D Sprite2DModel = null;

    /**
     * Loads shaders, models and textures from assets, then builds the worlds, sprites, controller,
     * sphere and ground walker. Each texture loads only when TextureManager lacks its name, so a
     * rebuilt renderer reuses loaded ones. An IOException in either loading block is only logged
     * and setup continues.
     */
    public World getWorld() {
        if (_scene3d == null) {
            try {

                // Only tile mode loads the arrow tint shaders, the tile shader and the sphere
                // model; otherwise tileShader stays null when passed to MainSphere.
                if (PanoDroid.isTile) {
                    Arrow.VERTEX = Loader.loadTextFile(assets.open("gl_sl/tint_vertex.glsl"));
                    Arrow.FRAGMENT = Loader.loadTextFile(assets.open("gl_sl/tint_fragment.glsl"));
                    tileShader = new GLSLShader(Loader.loadTextFile(assets.open("gl_sl/sel_vertex.glsl")), Loader.loadTextFile(assets.open("gl_sl/uv_correcter_fragment.glsl")));
                    // Static tiles are loaded only once per process.
                    if (tiles == null) {
                        InputStream stream = assets.open("non_tile_sphere_test.3ds");
                        tiles = Utils.loadModeltest(stream, 1);
                        stream.close();
                    }
                    if (!TextureManager.getInstance().containsTexture("spacer")) {
                        InputStream stream = assets.open("spacer.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("spacer", sprite);
                        stream.close();
                        map.recycle();
                    }
                    System.gc();
                }

                if (!TextureManager.getInstance().containsTexture("arrow")) {
                    InputStream stream = assets.open("arrow.png");
                    Bitmap map = BitmapFactory.decodeStream(stream);
                    Texture sprite = new Texture(map, true);
                    sprite.setFiltering(true);
                    sprite.setMipmap(false);
                    TextureManager.getInstance().addTexture("arrow", sprite);
                    stream.close();
                }

                System.gc();


            } catch (IOException e) {
                Log.d("Eklendi", "Arrow HATA");
            }


            if (_scene3d == null) {

                _scene3d = new World();
                _scene3d.setAmbientLight(255, 255, 255);
                _camera = _scene3d.getCamera();

                // The arrow and label worlds share a plain camera rather than the main one, so
                // they are seen from a fixed view while their managers rotate.
                Camera ortho = new Camera();
                _arrowScene = new World();
                _arrowScene.setAmbientLight(255, 255, 255);
                _arrowScene.setCameraTo(ortho);

                _scene3d2 = new World();
                _scene3d2.setAmbientLight(255, 255, 255);
                _scene3d2.setCameraTo(ortho);

                // Overlay camera whose back matrix is replaced below to map sprite coordinates
                // onto the screen.
                cameraOrtho = new Camera();
                _scene2D = new World();
                _scene2D.setAmbientLight(255, 255, 255);
                _scene2D.setCameraTo(cameraOrtho);
                Matrix matrix = new Matrix();
                try {
                    {
                        // Only the first object of this model is kept; it serves as the shared
                        // mesh for every Sprite2D.
                        InputStream streamter = assets.open("test.3ds");
                        Object3D arts[] = Utils.loadModeltest(streamter, 1);
                        streamter.close();
                        Sprite2DModel = arts[0];
                    }

                    // Shader sources are set as statics on Sprite2D before any sprite is
                    // constructed.
                    Sprite2D.vertex = Loader.loadTextFile(assets.open("gl_sl/vertex2d.glsl"));
                    Sprite2D.fragmant = Loader.loadTextFile(assets.open("gl_sl/fragment_2d.glsl"));

                    if (!TextureManager.getInstance().containsTexture("compass_back")) {
                        InputStream stream = assets.open("compass-back.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("compass_back", sprite);
                        stream.close();
                        map.recycle();
                    }

                    if (!TextureManager.getInstance().containsTexture("needle")) {
                        InputStream stream = assets.open("needle.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("needle", sprite);
                        stream.close();
                        map.recycle();
                    }

                    if (!TextureManager.getInstance().containsTexture("shadow")) {
                        InputStream stream = assets.open("shadow.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("shadow", sprite);
                        stream.close();
                        map.recycle();
                    }

                    if (!TextureManager.getInstance().containsTexture("loading")) {
                        InputStream stream = assets.open("loading.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("loading", sprite);
                        stream.close();
                        map.recycle();
                    }


                    if (!TextureManager.getInstance().containsTexture("logo_txt")) {
                        InputStream stream = assets.open("Isbak-Logo.png");
                        Bitmap map = BitmapFactory.decodeStream(stream);
                        Texture sprite = new Texture(map, true);
                        sprite.setFiltering(true);
                        sprite.setMipmap(false);
                        TextureManager.getInstance().addTexture("logo_txt", sprite);
                        stream.close();
                        map.recycle();
                    }


                } catch (IOException e) {
                    Log.d("Hata", "ohhaha");

                }

                TextureManager.getInstance().getTexture("logo_txt");


                // Scales x and y by the reciprocals of the surface width and height. Sprites are
                // then placed in a range running from -_width to _width and from -_height to
                // _height, as the corner placements below use.
                matrix.set(2, 2, 0.002002002f);
                matrix.set(3, 2, 1.00200200f);
                matrix.set(0, 0, 1f / _width);
                matrix.set(1, 1, 1f / _height);

                cameraOrtho.setBack(matrix);

                // Sizes are given in inches through inchToPixel, so the logo keeps the same
                // physical size on any screen density.
                float w = Utils.inchToPixel(wmanager, resources, 1);
                float h = Utils.inchToPixel(wmanager, resources, 0.3908666f);

                logoSprite = new Sprite2D(Sprite2DModel, matrix);
                _scene2D.addObject(logoSprite);
                spriteList.add(logoSprite);

                logoSprite.setScale(w, h, 0.5f);
                logoSprite.setTexture("logo_txt");

                // Centres the logo half its size in from the negative-x, negative-y corner.
                logoSprite.setCoordinates(-_width + (w / 2), -(_height - (h / 2)), _width, _height);

                System.currentTimeMillis();
                Calendar currentTime = Calendar.getInstance();
                currentTime.set(2017, 8, 1);
                currentTime.getTimeInMillis();

                logoSprite.setVisibility(true);

                float scale = Utils.inchToPixel(wmanager, resources, 0.6f);
                compassBack = new Sprite2D(Sprite2DModel, matrix);
                _scene2D.addObject(compassBack);
                spriteList.add(compassBack);
                compassBack.setScale(scale, scale, 0.5f);
                compassBack.setTexture("compass_back");
                // Places the compass back 0.62 of its size in from the negative-x, positive-y
                // corner. The needle gets the same coordinates so it sits on top.
                compassBack.setCoordinates(-_width + (scale * 0.62f), _height - (scale * 0.62f), _width, _height);

                needle = new Sprite2D(Sprite2DModel, matrix);
                _scene2D.addObject(needle);
                spriteList.add(needle);
                needle.setScale(scale, scale, 0.5f);
                needle.setTexture("needle");
                needle.setCoordinates(-_width + (scale * 0.62f), _height - (scale * 0.62f), _width, _height);

                loadingShadow = new Sprite2D(Sprite2DModel, matrix);
                _scene2D.addObject(loadingShadow);
                spriteList.add(loadingShadow);
                // Scaled to 100 inches, far beyond any screen, so the shadow covers the whole view
                // when shown.
                float loadingShadowScale = Utils.inchToPixel(wmanager, resources, 100);

                loadingShadow.setScale(loadingShadowScale, loadingShadowScale, 0.5f);
                loadingShadow.setTexture("shadow");
                loadingShadow.setCoordinates(0, 0, _width, _height);
                loadingShadow.setTransparency(100);

                /*
                 *
                 *
                 *    Controller
                 *
                 **/
                CONTROLLER = new PanoramicController(glslContent, _camera);
                MAIN_SPHERE = new MainSphere(glslContent, _fbuffer, _scene3d, assets, tiles, tileShader);

                // Spinner at half the compass size, centred. Like the shadow, it stays hidden
                // until setLoadingScreen shows it.
                loading = new Sprite2D(Sprite2DModel, matrix);
                _scene2D.addObject(loading);
                spriteList.add(loading);
                loading.setScale(scale / 2f, scale / 2f, 0.5f);
                loading.setTexture("loading");
                loading.setCoordinates(0, 0, _width, _height);
                loading.setTransparency(100);

                loading.setVisibility(false);
                loadingShadow.setVisibility(false);


                CONTROLLER = new PanoramicController(glslContent, _camera);
                MAIN_SPHERE = new MainSphere(glslContent, _fbuffer, _scene3d, assets, tiles, tileShader);

                final PanoRenderer self = this;
                // A selected ground point goes to gotoLocation, the same navigation an arrow click
                // uses.
                groundWalker = new GrounWalker(_camera, _fbuffer, new GroundEvent.GroundSelection() {
                    @Override
                    public void onSelected(LatLon latLng) {
                        self.glslContent.gotoLocation(latLng.lat, latLng.lon);
                    }
                });

                // The managers are created in a queued runnable, so they stay null until the first
                // frame runs it. Work queued after this point, such as arrangeArrow, runs after
                // them.
                runOnGLThread(new GLThreadRunnable() {
                    @Override
                    public void run() {
                        MAIN_SPHERE.initializeAssets();
                        ARROW_MANAGER = new ArrowManager(self, _arrowScene, null);
                        LABEL_MANAGER = new LabelManager(self, _fbuffer, _scene3d2, null);
                        _arrowScene.addObject(ARROW_MANAGER);
                        _scene3d2.addObject(LABEL_MANAGER);
                    }
                });
            }


        }

        return _scene3d;
    }


    private GLSLShader tileShader = null;

    /**
     * Forwards to the sphere, which must already exist from getWorld.
     */
    public void setThumbImage(String chunkImage, PanoMainEvent.ThumbChanged thumbChange) {
        MAIN_SPHERE.setThumbImage(chunkImage, thumbChange);
    }


    /**
     * Rebuilds arrows and labels on the rendering thread. The heading turns the sphere by -(90 −
     * heading); for a heading of 30 that gives setRotationY(-60). Old arrows, label textures and
     * labels are removed before new ones are made from points.
     */
    public void arrangeArrow(final DataObject current, final ArrayList<DataObject> points) {
        runOnGLThread(new GLThreadRunnable() {
            @Override
            public void run() {
                float northDegre = 90f - current.heading;
                MAIN_SPHERE.setRotationY(-northDegre);

                ARROW_MANAGER.removeArrows();
                ARROW_MANAGER.addArrows(points);
                LABEL_MANAGER.removeTextures();
                LABEL_MANAGER.removeAllLabels();
                LABEL_MANAGER.createLabelTextures(points);
                LABEL_MANAGER.addLabels(points);
                LABEL_MANAGER.isDirty = true;
            }
        });
    }

    /**
     * Only queues the work. It runs at the start of the next drawn frame, so nothing runs while no
     * frames are drawn.
     */
    private void runOnGLThread(GLThreadRunnable runnable) {
        runnables.add(runnable);
    }

    /**
     * Builds a normalized ray through the screen point from the given camera and casts it from the
     * world camera's position up to distance 10000. It returns the first Arrow found in the
     * result, or null.
     */
    public Arrow setPickingScreenCoordinates(World world, FrameBuffer buffer, Camera camera, int pickX, int pickY) {
        SimpleVector sv = Interact2D.reproject2D3DWS(camera, buffer, pickX, pickY).normalize();

        Object[] os = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), sv, 10000);
        for (int i = 0; i < os.length; i++) {
            if (os[i] instanceof Arrow) {
                return (Arrow) os[i];
            }
        }
        return null;
    }

    /**
     * Runs only while a buffer exists, so a second call does nothing. It closes data connections,
     * resets tile downloads, unloads every named texture, disposes the three 3D worlds and the
     * buffer, and nulls the static buffer.
     */
    public void dispose() {
        if (_fbuffer != null) {
            PanoDroid.getDataParser().closeAllConnections();
            if (Tile.imageManager != null) Tile.imageManager.resetDownloads();

            Set<String> names = TextureManager.getInstance().getNames();
            for (String name : names) TextureManager.getInstance().removeAndUnload(name, _fbuffer);
            _scene3d.dispose();
            _scene3d2.dispose();
            _arrowScene.dispose();
            _fbuffer.freeMemory();
            _fbuffer.dispose();
            _fbuffer = null;
        }
    }

    /**
     * Forwards to the controller, which exists only after getWorld has run.
     */
    public void setControlelrAllowed(boolean allowed) {
        CONTROLLER.setAllowed(allowed);
    }

    public void setControllerDegre(float heading, float pitch) {
        CONTROLLER.setDegre(heading, pitch);
    }

    public void setCompassEvent(CompassEvent.CompassChange compassEvent) {
        this.compassEvent = compassEvent;

    }

    public AssetManager assets;

    /**
     * Shows or hides the shadow and spinner together. Touch is blocked while they are visible, and
     * because allowTouch is static this applies to every renderer.
     */
    public void setLoadingScreen(boolean visible) {
        loadingShadow.setVisibility(visible);
        loading.setVisibility(visible);
        allowTouch = !visible;
    }
}
