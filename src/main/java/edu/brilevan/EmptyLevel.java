/*
 * A GameLevel whose lifecycle hooks all do nothing, so the game loop runs with no objects of its
 * own.
 */
package edu.brilevan;

/**
 * Empty level doesn't do anything.
 *
 */
public class EmptyLevel extends GameLevel {

    @Override
    public void create() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void uninitialize() {

    }

    /**
     * Overriding skips the base call to ObjectManager.removeAllObjects, which GameLevelManager
     * still makes right after destroy.
     */
    @Override
    public void destroy() {

    }

}
