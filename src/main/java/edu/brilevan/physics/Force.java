package edu.brilevan.physics;

import edu.brilevan.math.Vec2;

/**
 * A linear force and how many seconds it has left. A lifetime of 0 lasts until the force is
 * cleared.
 */
public class Force
{
    public Force( Vec2 force, float lifetime )
    {
        this.force = force;
        this.lifetime = lifetime;
    }
    Vec2 force;
    float lifetime;
}
