/*
 * Checks gameplay that spans screens or launches: which track geometry each level loads, that a
 * won level's score survives closing and reopening the app, that the HUD shows the game's speed
 * field, and that the engine sound changes with speed. Each test drives the game through Device
 * and Play, then reads MotorbikeRider's public fields or the visible labels.
 */
package com.pelviza.motorbikerider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
    /**
     * Writes the saved level into the "motorbikerider" shared preferences before launch. commit
     * writes synchronously, so the value is already stored when the game starts, and levels up to
     * that number then have level buttons.
     */
    static void saveLevel(int level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("motorbikerider", Context.MODE_PRIVATE)
            .edit().putInt("level", level).commit();
    }

    /**
     * Needs a track with at least 60 rows, or the loop throws. It first matches the vertex count
     * to the row count, then checks that each of the first 60 vertices' y equals the row's second
     * column, parsed as a float.
     */
    private static void assertRidesTrack(MotorbikeRider game, String[][] track) {
        assertEquals(track.length, game.masObjVert.size);
        for (int i = 0; i < 60; i++) {
            assertEquals("vertex " + i, Float.parseFloat(track[i][1]), game.masObjVert.get(i).y, 0.001f);
        }
    }

    @Test
    public void eachLevelRidesItsOwnTrack() {
        // Saving level 3 unlocks its button ("2"). Level 2 is expected to load Levels1's second
        // track, and level 3 the first track of Levels2.
        saveLevel(3);
        Device device = Device.launch();
        Play.openLevel(device, 2);
        assertRidesTrack(device.game(), new Levels1().masLevels[1]);

        // openLevel begins by tapping PLAY on the main menu, so the ride has to be left through
        // ButtonMenu first.
        device.tap(device.control("ButtonMenu"));
        Play.openLevel(device, 3);
        assertRidesTrack(device.game(), new Levels2().masLevels[0]);
    }

    @Test
    public void aWonLevelStaysWonAfterARestart() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        Play.rideToEnd(device);
        assertEquals("win", device.game().SplashStatus);
        // In draw order, the label after "CLOSE" is the splash's "Score: N". Stripping the prefix
        // leaves N for the comparison after the relaunch.
        String score = device.labels().get(device.labels().indexOf("CLOSE") + 1).replace("Score: ", "");

        device.tap(device.control("ButtonBG"));
        // Finishes and relaunches the activity, so only what the game saved can carry the score
        // over.
        device.restart();
        device.tap(device.control("bMenu0"));

        // Expected order on the levels screen: level 1's number and its kept score, then "2" with
        // score "0", then an "X" for the still-locked level 3.
        assertEquals(Arrays.asList("1", score, "2", "0", "X"), device.labels().subList(0, 5));
        assertNotNull(device.control("1"));
    }

    @Test
    public void speedIsTheBikesMovementPerFrame() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        // Three seconds untouched stays inside the countdown, so the HUD speed is still 0.
        device.seconds(3);
        assertTrue(device.labels().contains("Speed: 0"));

        Play.waitForStart(device);
        device.hold(Play.FORWARD_X, Play.Y, 1);
        assertTrue(device.game().speed > 0);
        assertTrue(device.labels().contains("Speed: " + device.game().speed));
    }

    @Test
    public void engineSoundFollowsTheSpeed() {
        Device device = Play.rideLevelOne();
        MotorbikeRider game = device.game();
        assertSame(game.SoundBike1, game.SoundBike);

        for (int i = 0; i < 10 && game.SoundBike != game.SoundBike2; i++) Play.ride(device, 60);
        assertSame(game.SoundBike2, game.SoundBike);
    }
}
