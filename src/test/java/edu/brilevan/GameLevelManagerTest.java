/*
 * Drives GameLevelManager through a stub level that logs each lifecycle hook into a shared list
 * and adds one object named after itself. The object manager, physics and level manager are
 * stepped in game order. The test checks the hook order on start, restart and switch, that restart
 * keeps the level's objects, and that a switch resets the camera and removes the old objects. It
 * also checks that quit sets the game's flag and that Graphics.clear waits on the lock of each
 * mesh list.
 */
package edu.brilevan;

import static org.junit.jupiter.api.Assertions.*;

import edu.brilevan.physics.PhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GameLevelManagerTest {

    /**
     * Static, so the hook names from every Level instance land in one list in the order they ran.
     */
    static List<String> calls = new ArrayList<String>();

    static class Level extends GameLevel {
        Level(String name) {
            this.name = name;
        }

        @Override
        public void create() {
            calls.add(name + " create");
            ObjectManager.addGameObject(new GameObject(name, 10, 10, ""));
        }

        @Override
        public void initialize() {
            calls.add(name + " initialize");
        }

        @Override
        public void update(float dt) {
            calls.add(name + " update");
        }

        @Override
        public void uninitialize() {
            calls.add(name + " uninitialize");
        }

        @Override
        public void destroy() {
            calls.add(name + " destroy");
            super.destroy();
        }
    }

    /**
     * One fixed step, in the order Game.update runs the systems.
     */
    static void step() {
        ObjectManager.update(0.1f);
        PhysicsSystem.update(0.1f);
        GameLevelManager.update(0.1f);
    }

    /**
     * Graphics.clear runs on the game thread while display holds the list's lock.
     */
    static void assertClearWaitsFor(Object lock) throws InterruptedException {
        Thread clear = new Thread(Graphics::clear);
        synchronized (lock) {
            clear.start();
            // A clear that took no lock would end well within 200 ms, so a thread still alive
            // shows it is blocked on the held list.
            clear.join(200);
            assertTrue(clear.isAlive());
        }
        // Once the lock is released, clear must finish.
        clear.join(2000);
        assertFalse(clear.isAlive());
    }

    @Test
    void clearTakesTheLocksDisplayHolds() throws InterruptedException {
        assertClearWaitsFor(Graphics.meshInstances);
        assertClearWaitsFor(Graphics.collisionMeshInstances);
    }

    @Test
    void levelsRunTheirStepsAndSwitch() {
        GameLevelManager.initialize(new Level("first"));
        step();
        step();
        // The first step creates and initializes the level; update only runs on the second step.
        assertEquals(List.of("first create", "first initialize", "first update"), calls);
        GameObject first = ObjectManager.getGameObjectByName("first");
        assertNotNull(first);

        calls.clear();
        GameLevelManager.restartLevel();
        step();
        step();
        // Restart runs uninitialize and initialize but not destroy or create, so the level's
        // object survives.
        assertEquals(List.of("first uninitialize", "first initialize"), calls);
        assertSame(first, ObjectManager.getGameObjectByName("first"));
        assertFalse(first.isDead());

        calls.clear();
        Graphics.setCameraPosition(30, 40);
        GameLevelManager.goToLevel(new Level("second"));
        step();
        // The switch happens within one step: the old level is uninitialized and destroyed, and
        // the camera goes back to the origin.
        assertEquals(List.of("first uninitialize", "first destroy"), calls);
        assertEquals(0.0f, Graphics.getCameraPosition().getX());
        assertEquals(0.0f, Graphics.getCameraPosition().getY());
        step();
        // Index 2 follows the two hooks of the old level, so the new level is created on the next
        // step.
        assertEquals("second create", calls.get(2));
        assertTrue(first.isDead());
        assertNull(ObjectManager.getGameObjectByName("first"));
        assertNotNull(ObjectManager.getGameObjectByName("second"));

        GameLevelManager.goToLevel(new EmptyLevel());
        step();
        step();
        step();
        assertNull(ObjectManager.getGameObjectByName("second"));

        assertFalse(Game.getQuit());
        GameLevelManager.quit();
        step();
        assertTrue(Game.getQuit());
    }
}
