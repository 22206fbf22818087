/*
 * Checks each player-facing job end to end. Every test launches MainActivity through Device, acts
 * with taps, holds, keys and frames, and reads the outcome from visible labels, named controls,
 * the banner view or MotorbikeRider's public fields. Play supplies the shared moves: open a level,
 * wait out the countdown, ride, crash and ride to the end. Time is counted in frames of one 60th
 * of a game second. Loops that wait for a state cap their frame count, so a state that never comes
 * fails an assertion instead of hanging.
 */
package com.pelviza.motorbikerider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One test for each job of shared/JOBS.md, driven as a player drives the game. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Test
    public void bannerShowsOnTheMenuAndOnASplashOnly() {
        Device device = Device.launch();
        // bMenu0 is PLAY, which opens the levels screen, and control "0" is level 1's button. The
        // banner is expected to be hidden on the levels screen and during a ride, and shown again
        // back on the menu.
        device.tap(device.control("bMenu0"));
        assertFalse(device.bannerShown());
        device.tap(device.control("0"));
        assertFalse(device.bannerShown());
        device.tap(device.control("ButtonMenu"));
        assertTrue(device.bannerShown());

        Play.openLevel(device, 1);
        Play.waitForStart(device);
        Play.crash(device);
        // Play.crash stops when the game pauses. One more frame is needed to show the splash, and
        // the banner with it.
        device.frame();
        assertTrue(device.bannerShown());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        Device device = Device.launch();
        device.activity.openURL("https://www.studio.example/games");
        // Robolectric's shadow records the started intent instead of opening a browser, so its
        // action and data can be read back.
        Intent started = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.studio.example/games"), started.getData());
    }

    @Test
    public void levelsScreenUnlocksOnlyLevelOneAtFirst() {
        Device device = Device.launch();
        device.tap(device.control("bMenu0"));
        int buttons = 0;
        // Level buttons are Images named only by digits ("0" for level 1). Thirty are expected,
        // with an "X" label on each of the 29 locked ones. Only "0" is a control, meaning
        // touchable with a listener.
        for (Actor actor : device.actors()) {
            if (actor instanceof Image && actor.getName() != null && actor.getName().matches("\\d+")) buttons++;
        }
        assertEquals(30, buttons);
        assertEquals(29, Collections.frequency(device.labels(), "X"));
        assertNotNull(device.control("0"));
        assertNull(device.control("1"));

        device.tap(device.control("0"));
        // Button names count from 0 and the HUD counts from 1, so tapping "0" shows "Level: 1".
        assertTrue(device.labels().contains("Level: 1"));
    }

    @Test
    public void rideCountsDownThenDrivesForwardAndBack() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        List<String> countdown = new ArrayList<String>();
        // The finger stays down through the countdown. Each frame adds any countdown label not yet
        // seen, so the list records the order of first appearance. The loop is capped at 600
        // frames.
        device.touch(MotionEvent.ACTION_DOWN, Play.FORWARD_X, Play.Y);
        for (int i = 0; i < 10 * Device.FPS && !device.game().start; i++) {
            device.frame();
            for (String label : device.labels()) {
                if (label.matches("[123]|GO!") && !countdown.contains(label)) countdown.add(label);
            }
        }
        device.touch(MotionEvent.ACTION_UP, Play.FORWARD_X, Play.Y);
        assertEquals(Arrays.asList("3", "2", "1", "GO!"), countdown);
        int standing = Play.shown(device, "Distance: ");

        device.hold(Play.FORWARD_X, Play.Y, 2);
        assertTrue(Play.shown(device, "Distance: ") > standing);
        // Four seconds back are expected to brake the bike. Two more seconds back must then lower
        // the distance, so back also drives in reverse.
        device.hold(Play.BACK_X, Play.Y, 4);
        int braked = Play.shown(device, "Distance: ");
        device.hold(Play.BACK_X, Play.Y, 2);
        assertTrue(Play.shown(device, "Distance: ") < braked);
    }

    @Test
    public void aPickedItemAddsTenTimesTheLevel() {
        // Saving level 2 unlocks its button. An item is worth ten times the level, so here each
        // one is worth 20.
        GameplayTest.saveLevel(2);
        Device device = Device.launch();
        Play.openLevel(device, 2);
        Play.waitForStart(device);
        // Rides in chunks of 60 frames, at most 20, until the Items label shows a picked item.
        for (int i = 0; i < 20 && Play.shown(device, "Items: ") == 0; i++) Play.ride(device, 60);

        int items = Play.shown(device, "Items: ");
        assertTrue(items > 0);
        assertEquals(20 * items, Play.shown(device, "Score: "));
        // The test expects the total to equal the level score, since this run has no earlier score
        // to add.
        assertEquals(20 * items, Play.shown(device, "Total: "));
    }

    @Test
    public void aFallStopsTheRideAndCloseRestartsTheLevel() {
        Device device = Play.rideLevelOne();
        Play.crash(device);
        device.frame();
        assertTrue(device.labels().contains("TRY ONCE MORE!"));
        // After a fall, the way covered must stay unchanged through a further second of frames.
        float way = device.game().way;
        device.seconds(1);
        assertEquals(way, device.game().way, 0);
        // Snapshots the managed mesh status before CLOSE. Reloading the level must leave it
        // unchanged, so the old level's meshes go as the new ones are made.
        String meshes = Mesh.getManagedStatus();

        device.tap(device.control("ButtonBG"));
        assertEquals("the old level's meshes are disposed", meshes, Mesh.getManagedStatus());
        assertFalse(device.labels().contains("TRY ONCE MORE!"));
        assertTrue(device.labels().contains("Level: 1"));
        // start false means the reloaded level is back in its countdown.
        assertFalse(device.game().start);
    }

    @Test
    public void winningShowsTheScoresAndCloseLoadsTheNextLevel() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        Play.rideToEnd(device);
        List<String> labels = device.labels();
        assertEquals(1, Collections.frequency(labels, "CLOSE"));
        // The label after CLOSE is the splash's level score. It must match the HUD label four
        // places after "Level: 1", and the next label must read the same with "Total".
        String levelScore = labels.get(labels.indexOf("CLOSE") + 1);
        assertEquals(labels.get(labels.indexOf("Level: 1") + 4), levelScore);
        assertEquals(levelScore.replace("Score", "Total"), labels.get(labels.indexOf("CLOSE") + 2));

        // On a win, ButtonBG closes the splash and loads the next level instead of repeating this
        // one.
        device.tap(device.control("ButtonBG"));
        assertFalse(device.labels().contains("CLOSE"));
        assertTrue(device.labels().contains("Level: 2"));
    }

    @Test
    public void inGameButtonsPauseSwitchMusicAndSoundAndLeave() {
        Device device = Play.rideLevelOne();
        MotorbikeRider game = device.game();
        assertTrue(game.music.isPlaying());

        device.tap(device.control("ButtonPause"));
        assertFalse(game.music.isPlaying());
        float way = game.way;
        // While paused, one second of forward touch must not move the bike.
        device.hold(Play.FORWARD_X, Play.Y, 1);
        assertEquals(way, game.way, 0);
        device.tap(device.control("ButtonPause"));
        assertTrue(game.music.isPlaying());
        device.hold(Play.FORWARD_X, Play.Y, 1);
        assertNotEquals(way, game.way, 0);

        // ButtonMusic toggles both the musicPlay flag and the playing track. ButtonSound toggles
        // only soundPlay here.
        device.tap(device.control("ButtonMusic"));
        assertFalse(game.musicPlay);
        assertFalse(game.music.isPlaying());
        device.tap(device.control("ButtonMusic"));
        assertTrue(game.music.isPlaying());
        device.tap(device.control("ButtonSound"));
        assertFalse(game.soundPlay);
        device.tap(device.control("ButtonSound"));
        assertTrue(game.soundPlay);

        device.tap(device.control("ButtonMenu"));
        assertTrue(device.labels().contains("PLAY"));
    }

    @Test
    public void aFinishedRunEntersTheTopTenAtItsPlace() {
        // Seeds the table before launch with ANN at 5000 in row 1 and BOB at 5 in row 2. The run's
        // total is expected to fall between them.
        RuntimeEnvironment.getApplication().getSharedPreferences("motorbikerider", Context.MODE_PRIVATE).edit()
            .putInt("scores1", 5000).putString("player1", "ANN").putInt("scores2", 5).putString("player2", "BOB").commit();
        Device device = Device.launch();
        Play.openLevel(device, 1);
        Play.rideToEnd(device);
        int total = Play.shown(device, "Total: ");
        // ButtonBG closes the win splash, ButtonMenu leaves the ride, and bMenu1 opens SCORES.
        device.tap(device.control("ButtonBG"));
        device.tap(device.control("ButtonMenu"));
        device.tap(device.control("bMenu1"));

        List<String> labels = device.labels();
        int first = labels.indexOf("1.");
        // The new entry takes row 2 under the default name "Player", and BOB moves down to row 3.
        assertEquals(Arrays.asList("1.", "ANN", "5000", "2.", "Player", String.valueOf(total), "3.", "BOB", "5"),
            labels.subList(first, first + 9));
    }

    @Test
    public void infoShowsHelpAndCredits() {
        Device device = Device.launch();
        device.tap(device.control("bMenu2"));
        // bMenu2 is INFO. The leading spaces in two of the help lines are part of the expected
        // text.
        assertTrue(device.labels().containsAll(Arrays.asList(" Ride your motorbike like a champion.",
            "Collect stars to get extra scores.", " Drive as fast as you can to be the 1st.",
            "Sam Example (c) 2012", "www.studio.example")));
    }

    @Test
    public void backDuringARideReturnsToTheMenu() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        device.seconds(1);
        // Back in mid-ride must reach the main menu and stop the music.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.labels().containsAll(Arrays.asList("PLAY", "SCORES", "INFO")));
        assertFalse(device.game().music.isPlaying());
    }

    @Test
    public void debugKeysChangeTheLevelAndTheDebugDrawing() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        // PLUS and MINUS step the open level up and down. Each press of O flips drawDebug.
        device.key(KeyEvent.KEYCODE_PLUS);
        assertTrue(device.labels().contains("Level: 2"));
        device.key(KeyEvent.KEYCODE_MINUS);
        assertTrue(device.labels().contains("Level: 1"));
        device.key(KeyEvent.KEYCODE_O);
        assertTrue(device.game().drawDebug);
        device.key(KeyEvent.KEYCODE_O);
        assertFalse(device.game().drawDebug);
    }

    @Test
    public void pausingResumingAndFinishingTheActivity() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        device.seconds(1);
        MotorbikeRider game = device.game();

        // AndroidApplication.onPause waits on the GL thread, so frames have to keep running on
        // another thread while pause runs.
        device.whileFramesRun(() -> device.controller.pause());
        assertFalse(game.music.isPlaying());
        float frozen = game.curFrame;
        device.seconds(1);
        // While paused, a second of frames must not advance the animation frame.
        assertEquals(frozen, game.curFrame, 0);

        device.whileFramesRun(() -> device.controller.resume());
        device.frame();
        assertTrue(game.music.isPlaying());
        // After resume, a single frame is enough to move curFrame on.
        assertTrue(game.curFrame > frozen);

        device.activity.finish();
        device.whileFramesRun(() -> device.controller.pause().stop().destroy());
        // A texture handle of 0 is taken to mean the title image was released on destroy, and a
        // null audio to mean the audio was torn down.
        assertEquals(0, game.imgTitle.getTextureObjectHandle());
        assertNull(device.activity.getAudio());
    }
}
