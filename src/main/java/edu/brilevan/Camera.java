package edu.brilevan;

import com.jogamp.opengl.math.FloatUtil;

import edu.brilevan.math.Vec2;

/**
 * This is the camera that handles scrolling for our game world.
 *
 */
public class Camera {

    /**
     * The logical position of the center of the camera, independent of the
     * physical size of the window.
     */
    private Vec2 position = new Vec2();

    /**
     * The graphics homogeneous transformation matrix.
     */
    private float[] matrix = new float[16];

    /**
     * The complete constructor for a camera.
     */
    Camera() {
        // The position starts at the origin, so this builds a zero-offset translation.
        FloatUtil
                .makeTranslation(this.matrix, false, -this.position.getX(), -this.position.getY(), 0.0f);
    }

    /**
     * Sets the position of this camera.
     *
     * @param x
     *            New x location
     * @param y
     *            New y location
     */
    public void setPosition(float x, float y) {
        this.position.set(x, y);
        // The matrix must be rebuilt after every position change. It holds the negated position,
        // so a camera at (100, 50) shifts the world by (-100, -50).
        FloatUtil
                .makeTranslation(this.matrix, false, -this.position.getX(), -this.position.getY(), 0.0f);
    }

    /**
     * Gets the position of this camera.
     *
     * @return The camera position.
     */
    public Vec2 getPosition() {
        // This is the live vector, not a copy. Changing it through this reference does not rebuild
        // the matrix.
        return this.position;
    }

    /**
     * Gets homogeneous transformation of the camera.
     *
     * @return The camera matrix.
     */
    public float[] getMatrix() {
        // This is the live array. Every later setPosition rewrites it in place.
        return this.matrix;
    }
}
