/*
 * Tests ObjectManager with a Counter object that counts its updates and records its destroy hook.
 * Objects added between updates are pending: name lookups already see them, but they are only
 * updated after joining on the next update. A killed object is destroyed and dropped on the next
 * update without being updated again.
 */
package edu.brilevan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ObjectManagerTest {

    static class Counter extends GameObject {
        int updates;
        boolean destroyed;

        Counter(String name) {
            super(name, 10, 10, "");
        }

        @Override
        public void update(float dt) {
            updates++;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    @BeforeEach
    void clear() {
        // Removing only marks objects; the update that follows drops them, so each test starts
        // with an empty manager.
        ObjectManager.removeAllObjects();
        ObjectManager.update(0);
    }

    @Test
    void pendingObjectsJoinOnUpdateAndKilledOnesAreDestroyed() {
        Counter a = new Counter("a");
        Counter b = new Counter("a");
        ObjectManager.addGameObjects(a, b);
        // Both pending objects share the name "a", and the single lookup gave the second one
        // added.
        assertSame(b, ObjectManager.getGameObjectByName("a"));
        assertEquals(2, ObjectManager.getGameObjectsByName("a").size());
        // Pending objects are not updated by being added.
        assertEquals(0, a.updates);

        ObjectManager.update(0.1f);
        assertEquals(1, a.updates);
        assertEquals(2, ObjectManager.getGameObjectsByName("a").size());

        a.kill();
        ObjectManager.update(0.1f);
        // The killed object is skipped in that update, and its onDestroy runs during the same
        // update.
        assertEquals(1, a.updates);
        assertTrue(a.destroyed);
        assertEquals(1, ObjectManager.getGameObjectsByName("a").size());
        assertSame(b, ObjectManager.getGameObjectByName("a"));
        assertNull(ObjectManager.getGameObjectByName("missing"));
    }

    @Test
    void pausedObjectsAreNotUpdated() {
        Counter c = new Counter("c");
        ObjectManager.addGameObject(c);
        ObjectManager.update(0.1f);
        ObjectManager.pauseAllObjects();
        ObjectManager.update(0.1f);
        assertEquals(1, c.updates);
        ObjectManager.unpauseAllObjects();
        ObjectManager.update(0.1f);
        assertEquals(2, c.updates);
    }

    @Test
    void removeAllObjectsByNameKillsOnlyThatName() {
        Counter keep = new Counter("keep");
        Counter gone = new Counter("gone");
        Counter pending = new Counter("gone");
        ObjectManager.addGameObjects(keep, gone);
        ObjectManager.update(0.1f);
        // Added after the update, so this one is still pending when the name is removed.
        ObjectManager.addGameObject(pending);

        ObjectManager.removeAllObjectsByName("gone");
        assertTrue(gone.isDead());
        // Pending objects with the name are marked dead as well, not only those already joined.
        assertTrue(pending.isDead());
        assertFalse(keep.isDead());
        ObjectManager.update(0.1f);
        assertTrue(ObjectManager.getGameObjectsByName("gone").isEmpty());
        assertSame(keep, ObjectManager.getGameObjectByName("keep"));

        ObjectManager.removeAllObjects();
        ObjectManager.update(0.1f);
        assertTrue(keep.destroyed);
        assertNull(ObjectManager.getGameObjectByName("keep"));
    }
}
