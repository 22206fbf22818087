// Device stand-in: the phone's GPU and GL thread, which Robolectric does not run. It launches
// MainActivity as the launcher does, gives AndroidGraphics (the game view's Renderer) a GL that draws
// nothing, calls its callbacks as the GL thread would (surface created, surface changed to 800 x 480,
// one onDrawFrame a frame at 60 frames a game second), and sends touches and keys to the game view.
package com.pelviza.motorbikerider;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Device {
    public static final int WIDTH = 800, HEIGHT = 480, FPS = 60;

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    private AndroidGraphics graphics;
    private final GL10 gl = newGL();
    private int nextId = 1;
    private volatile boolean driving;
    private Field lastFrameTime;

    /** Starts MainActivity as the launcher does and brings its GL surface up. */
    public static Device launch() {
        Device device = new Device();
        device.start();
        return device;
    }

    private void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frame();
    }

    public MotorbikeRider game() {
        return (MotorbikeRider) activity.getApplicationListener();
    }

    /** One frame of the GL thread, one 60th of a game second after the previous one. */
    public void frame() {
        drawFrame();
        idle();
    }

    private void drawFrame() {
        try {
            if (lastFrameTime == null) {
                lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
                lastFrameTime.setAccessible(true);
            }
            lastFrameTime.setLong(graphics, System.nanoTime() - 1000000000L / FPS);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(gl);
    }

    public void seconds(double seconds) {
        for (int i = 0; i < Math.round(seconds * FPS); i++) frame();
    }

    private void idle() {
        if (Looper.myLooper() == Looper.getMainLooper()) org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the GL thread on a thread of its own while the main thread does lifecycle work, which
     *  AndroidApplication.onPause waits on. */
    public void whileFramesRun(Runnable mainThreadWork) {
        driving = true;
        Thread glThread = new Thread(() -> {
            while (driving) {
                drawFrame();
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        glThread.start();
        try {
            mainThreadWork.run();
        } finally {
            driving = false;
            try {
                glThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Finishes and destroys the activity, then launches it again, as a player closing and reopening the app. */
    public void restart() {
        activity.finish();
        whileFramesRun(() -> controller.pause().stop().destroy());
        start();
    }

    public View view() {
        return graphics.getView();
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Finger down at screen pixels (origin top left), one frame, finger up, one frame. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void tap(Actor control) {
        float[] b = bounds(control);
        tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
    }

    public void hold(float x, float y, double seconds) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        seconds(seconds);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** Presses and releases an Android key on the game view, one frame each. */
    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    // What the screen shows: the actors of the game's two stages, in draw order.
    public List<Actor> actors() {
        List<Actor> all = new ArrayList<Actor>();
        collect(game().stageBG.getActors(), all);
        collect(game().stage.getActors(), all);
        return all;
    }

    private static void collect(Array<Actor> actors, List<Actor> all) {
        for (Actor actor : actors) {
            if (!actor.isVisible()) continue;
            all.add(actor);
            if (actor instanceof Group) collect(((Group) actor).getChildren(), all);
        }
    }

    public List<String> labels() {
        List<String> texts = new ArrayList<String>();
        for (Actor actor : actors()) {
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        }
        return texts;
    }

    /** Images that take taps: the game's buttons. */
    public List<Actor> controls() {
        List<Actor> found = new ArrayList<Actor>();
        for (Actor actor : actors()) {
            if (actor instanceof Image && actor.getTouchable() == Touchable.enabled && actor.getListeners().size > 0) found.add(actor);
        }
        return found;
    }

    /** A control by its actor name, or else by the game image it shows (ButtonPause, ButtonMenu, ...). */
    public Actor control(String name) {
        for (Actor actor : controls()) {
            if (name.equals(name(actor))) return actor;
        }
        return null;
    }

    public String name(Actor control) {
        if (control.getName() != null) return control.getName();
        Object drawable = ((Image) control).getDrawable();
        if (!(drawable instanceof TextureRegionDrawable)) return "Image";
        TextureRegion region = ((TextureRegionDrawable) drawable).getRegion();
        for (Field field : MotorbikeRider.class.getDeclaredFields()) {
            try {
                if (field.getName().startsWith("img") && field.get(game()) == region.getTexture()) {
                    return field.getName().substring(3);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return "Image";
    }

    /** Screen bounds x, y, width, height in pixels, origin top left. */
    public float[] bounds(Actor actor) {
        Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
        return new float[] {corner.x, HEIGHT - corner.y - actor.getHeight(), actor.getWidth(), actor.getHeight()};
    }

    public boolean bannerShown() {
        return activity.adMob.getParent() != null && activity.adMob.getVisibility() == View.VISIBLE;
    }

    // A GL10 / GL11 that draws nothing: it hands out texture and buffer names and answers queries.
    private GL10 newGL() {
        return (GL10) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
            (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
                    int count = (Integer) args[0];
                    for (int i = 0; i < count; i++) {
                        if (args[1] instanceof IntBuffer) ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, nextId++);
                        else ((int[]) args[1])[(Integer) args[2] + i] = nextId++;
                    }
                    return null;
                }
                if (name.equals("glGetString")) return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "device stand-in";
                if (name.equals("glGetIntegerv")) {
                    if (args[1] instanceof IntBuffer) ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
                    else ((int[]) args[1])[(Integer) args[2]] = 4096;
                    return null;
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return false;
                if (type == int.class) return 0;
                if (type == float.class) return 0f;
                return null;
            });
    }
}
