/*
 * Tests the rules under the jobs by calling MotorbikeRider and Box2D directly instead of tapping.
 * It covers SaveScores' top-ten table, LoadInfo's range check on the saved level, which bodies
 * CustomContactListener marks as hit, and the joints holding the wheels. The table is read back
 * through the same prefs object the game writes. The contact test builds its own World, so it
 * loads the natives first and disposes the world at the end.
 */
package com.pelviza.motorbikerider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the top-10 table, the saved level, the crash contacts, the bike's joints. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Reads rows 1 to 10 as "name score" from the keys player1..player10 and scores1..scores10.
     */
    private static List<String> table(MotorbikeRider game) {
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) rows.add(game.prefs.getString("player" + i) + " " + game.prefs.getInteger("scores" + i));
        return rows;
    }

    private static void finish(MotorbikeRider game, String name, int score) {
        game.playerName = name;
        game.score = score;
        // SaveScores is expected to insert the current playerName and score into the table at the
        // rank the score earns.
        game.SaveScores();
    }

    @Test
    public void topTenKeepsTheHighestFirstAndDropsTheEleventh() {
        MotorbikeRider game = Device.launch().game();
        finish(game, "ZERO", 0);
        // A zero score is expected not to enter the table, leaving row 1 with an empty name and 0.
        assertEquals(" 0", table(game).get(0));
        for (int i = 1; i <= 10; i++) finish(game, "P" + i, i * 100);
        finish(game, "NEW", 500);

        // NEW ties P5 at 500 and is listed above it, so a tie ranks the newer entry first. P1's
        // 100, now eleventh, is dropped.
        assertEquals(Arrays.asList("P10 1000", "P9 900", "P8 800", "P7 700", "P6 600", "NEW 500", "P5 500",
            "P4 400", "P3 300", "P2 200"), table(game));
    }

    @Test
    public void savedLevelFallsBackToOneWhenMissingZeroOrTooHigh() {
        MotorbikeRider game = Device.launch().game();
        assertEquals(1, game.levelSaved);
        // Level 0 and level 31 both fall back to 1, while 30 is kept, so the accepted range is 1
        // to 30. The flush stores each value before LoadInfo reads it.
        for (int saved : new int[] {0, 31}) {
            game.prefs.putInteger("level", saved);
            game.prefs.flush();
            game.LoadInfo();
            assertEquals(1, game.levelSaved);
        }
        game.prefs.putInteger("level", 30);
        game.prefs.flush();
        game.LoadInfo();
        assertEquals(30, game.levelSaved);
    }

    private static GameObject fallOnto(World world, String name, float x, float y) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        // A dynamic 1 x 1 box, so it falls under gravity onto whatever is below it.
        return box(world, def, name, 0.5f);
    }

    /**
     * The default BodyDef is static. The box is 2 * half wide and 1 high with density 1. The named
     * GameObject is set as user data, which is how contacts are told apart.
     */
    private static GameObject box(World world, BodyDef def, String name, float half) {
        Body body = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(half, 0.5f);
        body.createFixture(shape, 1);
        GameObject obj = new GameObject();
        obj.name = name;
        body.setUserData(obj);
        return obj;
    }

    @Test
    public void onlyTheRiderAndTheRudderAreHitByTheGround() {
        GdxNativesLoader.load();
        World world = new World(new Vector2(0, -20), true);
        world.setContactListener(new CustomContactListener());
        // Ground spans x from -20 to 20. The BikeBase shelf spans 25 to 35, so the head dropped at
        // x 30 lands only on the base.
        box(world, new BodyDef(), "Ground", 20);
        BodyDef shelf = new BodyDef();
        shelf.position.set(30, 0);
        box(world, shelf, "BikeBase", 5);
        GameObject head = fallOnto(world, "RagdollBikeHead", -15, 2);
        GameObject leg = fallOnto(world, "RagdollBikeLeg2", -10, 2);
        GameObject rudder = fallOnto(world, "BikeRudder", -5, 2);
        GameObject wheel = fallOnto(world, "BikeWheelLeft", 0, 2);
        GameObject headOnBase = fallOnto(world, "RagdollBikeHead", 30, 2);
        // 120 steps of 1/60 s give two seconds, enough for every box to land from y 2.
        for (int i = 0; i < 120; i++) world.step(1 / 60f, 8, 3);

        assertTrue(head.hit && leg.hit && rudder.hit);
        assertFalse(wheel.hit);
        // A head landing on BikeBase instead of Ground is expected to stay unmarked, and so is a
        // wheel landing on Ground.
        assertFalse(headOnBase.hit);
        world.dispose();
    }

    @Test
    public void eachWheelIsHingedToTheBikeBase() {
        Device device = Device.launch();
        Play.openLevel(device, 1);
        Array<Joint> joints = new Array<Joint>();
        device.game().world.getJoints(joints);
        List<String> wheels = new ArrayList<String>();
        // Assumes every jointed body carries a GameObject as user data. Each joint touching a
        // wheel must be a revolute joint with BikeBase on the other side.
        for (Joint joint : joints) {
            String a = ((GameObject) joint.getBodyA().getUserData()).name;
            String b = ((GameObject) joint.getBodyB().getUserData()).name;
            if (a.startsWith("BikeWheel") || b.startsWith("BikeWheel")) {
                assertTrue(joint instanceof RevoluteJoint);
                assertTrue(a.equals("BikeBase") || b.equals("BikeBase"));
                wheels.add(a.startsWith("BikeWheel") ? a : b);
            }
        }
        // Exactly two wheel joints are expected, one for the left wheel and one for the right.
        assertEquals(2, wheels.size());
        assertTrue(wheels.containsAll(Arrays.asList("BikeWheelLeft", "BikeWheelRight")));
    }
}
