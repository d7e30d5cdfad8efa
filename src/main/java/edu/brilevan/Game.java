package edu.brilevan;

import edu.brilevan.physics.PhysicsSystem;
import edu.brilevan.text.TextManager;

import javax.swing.JFrame;

/**
 * The responsibilities for game include handling the window, updating the
 * simulation, and destroying the objects currently in the game.
 *
 */
public class Game {
    /**
     * The version of this assignment.
     */
    private static final String VERSION = "1.0.2";

    /**
     * Main window of the game
     */
    private static JFrame window;

    /**
     * If quit() was called, this will be set to true.
     */
    private static boolean quit = false;

    /**
     * Accumulated time that has not yet been simulated in fixed steps.
     */
    private static double elapsed = 0.0;

    /**
     * Timestamp in nanoseconds of the previous update.
     */
    private static long previous;

    /**
     * Determines if the game should actually exit.
     *
     * @return True if the game should quit; otherwise false.
     */
    public static boolean getQuit() {
        return quit;
    }

    /**
     * Time between fixed frame updates.
     */
    private static float frametime = 1.0f / 60.0f;

    /**
     * Main function to start the game.
     *
     */
    public static void initialize(int windowWidth, int windowHeight, int frameRate,
            GameLevel state) {
        System.out.println("Version " + VERSION);

        // Create a new JFrame with window size
        window = new JFrame("VG2");
        window.setSize(windowWidth, windowHeight);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Initialize systems to start the Game()
        Graphics.initialize(window, windowWidth, windowHeight, frameRate);
        // InputManager needs the canvas, so Graphics must be initialized first.
        InputManager.initialize(Graphics.getCanvas(), window);
        GameLevelManager.initialize(state);
        TextManager.init();

        // Make the window visible
        window.setVisible(true);

        // Setup time
        frametime = 1.0f / frameRate;

        // Set the previous to now
        previous = System.nanoTime();
    }

    /**
     * Runs as many fixed-step updates as fit into the time passed since the
     * last call.
     */
    public static void update() {

        long time = System.nanoTime();
        // Nanoseconds become seconds: 16,666,667 ns is about 0.0167 s.
        double dt = (time - previous) / 1000000000.0;
        elapsed += dt;
        previous = time;

        // Make sure the frame rate is constant, skip graphics frames if need be
        while (elapsed >= frametime) {
            elapsed -= frametime;

            // Update all the relevant systems
            ObjectManager.update(frametime);
            PhysicsSystem.update(frametime);
            GameLevelManager.update(frametime);
            InputManager.update();
            TextManager.update(frametime);
        }
    }

    /**
     * Sets a private variable that is reported by getQuit() to exit the game.
     */
    public static void quit() {
        quit = true;
    }

    /**
     * Clean up memory and exit the program.
     */
    public static void destroy() {
        window.setVisible(false);
        window.dispose();
        // System.exit ends the JVM, so nothing after destroy runs.
        System.exit(0);
    }

    /**
     * Sets the current window's title to the given string.
     *
     * @param title
     *            The new window title.
     */
    public static void setWindowTitle(String title) {
        window.setTitle(title);
    }

    /**
     * Gets the width of the window.
     *
     * @return The width of the window.
     */
    public static int getWindowWidth() {
        return window.getWidth();
    }

    /**
     * Gets the height of the window.
     *
     * @return The height of the window.
     */
    public static int getWindowHeight() {
        return window.getHeight();
    }
}
