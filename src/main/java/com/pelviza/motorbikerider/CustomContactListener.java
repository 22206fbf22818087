/*
 * Sets hit on a bike or rider part when it touches the ground in the Box2D world. beginContact
 * reads the GameObject kept as user data on each fixture's body. It sets hit on the listed part
 * when the other body is named Ground, testing both orders since either body may come as A.
 * Nothing here clears hit.
 */
package com.pelviza.motorbikerider;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class CustomContactListener implements ContactListener {
    /**
     * Hold the fixtures of the latest contact begun or ended, overwritten on each callback.
     */
    Fixture fixtureA;
    Fixture fixtureB;

    @Override
    public void beginContact(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

        // Every colliding body needs a GameObject with a non-null name as user data, or this cast
        // or the equals calls below fail.
        GameObject objA = (GameObject) fixtureA.getBody().getUserData();
        GameObject objB = (GameObject) fixtureB.getBody().getUserData();


        if ((objA.name.equals("BikeRudder") || objA.name.equals("RagdollBikeHead") || objA.name.equals("RagdollBikeBody") || objA.name.equals("RagdollBikeArm1") || objA.name.equals("RagdollBikeArm2") || objA.name.equals("RagdollBikeLeg1") || objA.name.equals("RagdollBikeLeg2")) && objB.name.equals("Ground")) {
            objA.hit = true;
        }

        if ((objB.name.equals("BikeRudder") || objB.name.equals("RagdollBikeHead") || objB.name.equals("RagdollBikeBody") || objB.name.equals("RagdollBikeArm1") || objB.name.equals("RagdollBikeArm2") || objB.name.equals("RagdollBikeLeg1") || objB.name.equals("RagdollBikeLeg2")) && objA.name.equals("Ground")) {
            objB.hit = true;
        }


    }

    @Override
    public void endContact(Contact contact) {

        fixtureA = contact.getFixtureA();
        fixtureB = contact.getFixtureB();

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
