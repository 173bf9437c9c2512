/*
 * Stand-in for the phone itself (test classpath only): the GL thread and the touch screen. It runs
 * inside Robolectric's sandbox, entered through PhoneRun.
 */
package com.sytera.phone;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Starts an activity the way the phone does and plays a script on it, printing the log to stdout.
 * The script has one command a line ("#" starts a comment):
 * <pre>
 * frames N      run N frames
 * tap X Y       touch down at screen pixel X,Y, one frame, touch up, one frame
 * down X Y      touch down (the finger stays until "up")
 * move X Y      the finger that is down moves to X,Y
 * up X Y        touch up
 * back          back key down, one frame, back key up, one frame
 * </pre>
 * A frame is what the phone's GL thread does once a frame: libGDX's onDrawFrame, which handles the
 * touches and keys that came in since the last frame and calls render. Frames are paced at 60 a
 * second, in real time for libGDX's delta time and on Robolectric's clock for the main looper,
 * whose due tasks run after each frame.
 */
public final class Phone {
    private static final String TAG = "Phone";
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private final AndroidGraphics graphics;
    private final View view;
    /** The GL thread's GL10: libGDX only asks it for strings and sets its viewport. */
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class },
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    private long downTime;

    private Phone() {
        graphics = (AndroidGraphics) Gdx.graphics;
        view = graphics.getView();
    }

    /**
     * Starts the activity named activityClass, makes its surface (which calls the listener's
     * create), plays the script and returns the activity, still running. The screen is landscape,
     * as the manifest asks: Robolectric does not turn its screen for an activity's orientation.
     */
    public static Activity run(String activityClass, List<String> script) throws ClassNotFoundException {
        ShadowLog.stream = System.out;
        RuntimeEnvironment.setQualifiers("+land");
        // The phone plays any sound it is given: each reads as one second long. At the end of a
        // looping sound the shadow posts the next end twice (restarting, then after the event), so
        // an event behind the end drops the first: one end stays waiting however long it loops.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleEventAtOffset(1000, (player, shadow) -> shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT));
            return info;
        });
        Activity activity = Robolectric.buildActivity(Class.forName(activityClass).asSubclass(Activity.class))
                .setup().get();
        Phone phone = new Phone();
        int width = phone.view.getWidth() > 0 ? phone.view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int height = phone.view.getHeight() > 0 ? phone.view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        Log.i(TAG, "surface " + width + "x" + height);
        phone.graphics.onSurfaceCreated(phone.gl10, null);
        phone.graphics.onSurfaceChanged(phone.gl10, width, height);
        play(script);
        return activity;
    }

    /** Plays more of a script on the activity that run started. */
    public static void play(List<String> script) {
        Phone phone = new Phone();
        for (String line : script) {
            phone.play(line.trim());
        }
    }

    /** The script from a file, or from the text itself with ";" between the lines. */
    public static List<String> readScript(String fileOrText) throws IOException {
        Path file = Path.of(fileOrText);
        return Files.isRegularFile(file) ? Files.readAllLines(file) : Arrays.asList(fileOrText.split(";"));
    }

    private void play(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        Log.i(TAG, line);
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "frames":
                frames(Integer.parseInt(words[1]));
                break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, words);
                frames(1);
                touch(MotionEvent.ACTION_UP, words);
                frames(1);
                break;
            case "down":
                touch(MotionEvent.ACTION_DOWN, words);
                break;
            case "move":
                touch(MotionEvent.ACTION_MOVE, words);
                break;
            case "up":
                touch(MotionEvent.ACTION_UP, words);
                break;
            case "back":
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                frames(1);
                view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                frames(1);
                break;
            default:
                throw new IllegalArgumentException("Unknown script line: " + line);
        }
    }

    private void touch(int action, String[] words) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action,
                Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            // On a phone onDrawFrame runs on the GL thread; here it runs on the caller's thread,
            // between the main looper's tasks.
            graphics.onDrawFrame(gl10);
            // Main looper tasks run only here, after each frame, never while one is being drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
            long left = start + FRAME_NANOS - System.nanoTime();
            if (left > 0) {
                try {
                    Thread.sleep(left / 1_000_000, (int) (left % 1_000_000));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
