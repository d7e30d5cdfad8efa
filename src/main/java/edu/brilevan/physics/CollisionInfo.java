/*
 * Holds one directed collision record: the object that reacts and the object it hit.
 */
package edu.brilevan.physics;

import edu.brilevan.GameObject;

public class CollisionInfo
{
    public CollisionInfo( GameObject me, GameObject collidedWith )
    {
        this.me = me;
        this.collidedWith = collidedWith;
    }
    public GameObject me;
    public GameObject collidedWith;
}
