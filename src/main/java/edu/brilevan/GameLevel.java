package edu.brilevan;

/**
 * The base class for any game defined game states used in the game loop.
 *
 */
public abstract class GameLevel {

    /**
     * The name of this game state.
     */
    public String name;

    /**
     * This function runs once when a state is loaded.
     */
    public abstract void create();

    /**
     * This function is called when a state starts or restarts.
     */
    public abstract void initialize();

    /**
     * This function is called every frame that a state is active.
     *
     * @param dt
     *            The change in time since the last frame that this function has
     *            been called.
     */
    public abstract void update(float dt);

    /**
     * This function is called when a state ends or restarts.
     */
    public abstract void uninitialize();

    /**
     * This function is called when a state exits.
     */
    public void destroy() {
        // GameLevelManager calls ObjectManager.removeAllObjects again after destroy. An override
        // that skips super still leaves no objects after a level change.
        ObjectManager.removeAllObjects();
    }
}
