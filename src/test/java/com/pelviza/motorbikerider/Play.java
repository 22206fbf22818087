package com.pelviza.motorbikerider;

import android.view.MotionEvent;

/** A player's moves, shared by the tests: open a level, wait for GO, ride. */
final class Play {
    static final float BACK_X = 100, FORWARD_X = 700, Y = 240;

    private Play() {
    }

    /** From the menu: PLAY, then the level's button. */
    static void openLevel(Device device, int level) {
        device.tap(device.control("bMenu0"));
        device.tap(device.control(String.valueOf(level - 1)));
    }

    /** Launches the game, opens level 1 and waits for GO. */
    static Device rideLevelOne() {
        Device device = Device.launch();
        openLevel(device, 1);
        waitForStart(device);
        return device;
    }

    /** Waits out the countdown (3, 2, 1, GO!) until touches drive. */
    static void waitForStart(Device device) {
        for (int i = 0; i < 10 * Device.FPS && !device.game().start; i++) device.frame();
    }

    /** Rides as a careful player: back when the bike noses down, forward while it is level and slow,
     *  until a splash shows or the frames run out. */
    static void ride(Device device, int frames) {
        float held = 0;
        for (int i = 0; i < frames && !device.game().paused; i++) {
            float rotation = device.game().bike.getRotation();
            float want = rotation < -20 ? BACK_X : rotation < 12 && device.game().speed < 6 ? FORWARD_X : 0;
            if (want != held) {
                if (held != 0) device.touch(MotionEvent.ACTION_UP, held, Y);
                if (want != 0) device.touch(MotionEvent.ACTION_DOWN, want, Y);
                held = want;
            }
            device.frame();
        }
        if (held != 0) device.touch(MotionEvent.ACTION_UP, held, Y);
    }

    /** Holds forward steadily, which soon throws the rider on his head. */
    static void crash(Device device) {
        device.touch(MotionEvent.ACTION_DOWN, FORWARD_X, Y);
        for (int i = 0; i < 50 * Device.FPS && !device.game().paused; i++) device.frame();
        device.touch(MotionEvent.ACTION_UP, FORWARD_X, Y);
    }

    /** The number the last label with this prefix shows, such as "Items: ": the splash's over the HUD's. */
    static int shown(Device device, String prefix) {
        int number = -1;
        for (String label : device.labels()) {
            if (label.startsWith(prefix)) number = Integer.parseInt(label.substring(prefix.length()));
        }
        return number;
    }

    /** Rides the open level to its end: after a fall, CLOSE and try again. */
    static void rideToEnd(Device device) {
        for (int attempt = 0; attempt < 5; attempt++) {
            waitForStart(device);
            ride(device, 8000);
            if ("win".equals(device.game().SplashStatus)) return;
            device.tap(device.control("ButtonBG"));
        }
    }
}
