/*
 * Builds point, axis-aligned rectangle and circle collision shapes and tests pairs of them for
 * overlap. Shapes are made only through the static factories, which set the type and the size
 * fields that type uses and leave the others at zero. checkCollision reads both types and hands
 * the pair to one shape-specific test, reordering the arguments so the rectangle or circle comes
 * first. The constructor and setCenter store the given Vec2 itself, so changing that vector moves
 * the shape. owner links a shape to the object that is reported when it collides.
 */
package edu.brilevan.physics;

import edu.brilevan.GameObject;
import edu.brilevan.math.Vec2;

public class Collider
{

    /**
     * Read for every collider PhysicsSystem checks, so it must be set before the collider is
     * registered there.
     */
    private GameObject owner;
    /**
     * Only the fields that match type carry meaning: radius for circles, halfWidth and halfHeight
     * for rectangles, and none of them for points.
     */
    ColliderType type;
    float halfWidth;
    float halfHeight;
    float radius;
    Vec2 center;

    private Collider( ColliderType type, Vec2 center, float halfWidth, float halfHeight, float radius )
    {
        this.type = type;
        this.center = center;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.radius = radius;
    }

    private Collider( Vec2 center )
    {
        this( ColliderType.E_POINT_COLLIDER, center, 0, 0, 0 );
    }

    private Collider( Vec2 center, float halfWidth, float halfHeight )
    {
        this( ColliderType.E_RECTANGLE_COLLIDER, center, halfWidth, halfHeight, 0 );
    }

    private Collider( Vec2 center, float radius )
    {
        this( ColliderType.E_CIRCLE_COLLIDER, center, 0, 0, radius );
    }

    public GameObject getOwner( )
    {
        return owner;
    }

    public void setOwner( GameObject owner )
    {
        this.owner = owner;
    }

    public void setCenter( Vec2 center )
    {
        this.center = center;
    }

    public static enum ColliderType
    {

        E_CIRCLE_COLLIDER, E_POINT_COLLIDER, E_RECTANGLE_COLLIDER
    }

    public ColliderType getType( )
    {
        return this.type;
    }

    static Collider newPointCollider( Vec2 center )
    {
        return new Collider( center );
    }

    static Collider newPointCollider( )
    {
        return new Collider( new Vec2( ) );
    }

    public static Collider newRectangleCollider( Vec2 center, float halfWidth, float halfHeight )
    {
        return new Collider( center, halfWidth, halfHeight );
    }

    public static Collider newRectangleCollider( float halfWidth, float halfHeight )
    {
        return new Collider( new Vec2( ), halfWidth, halfHeight );
    }

    public static Collider newCircleCollider( Vec2 center, float radius )
    {
        return new Collider( center, radius );
    }

    public static Collider newCircleCollider( float radius )
    {
        return new Collider( new Vec2( ), radius );
    }

    /**
     * Compares the squared distance with the squared sum of the radii, which avoids a square root.
     * The test is strict, so circles that only touch do not collide. Example: centres (0,0) and
     * (3,4) with radii 2 and 3 give 25 < 25, which is false.
     */
    public static boolean circleCircleCollision( Collider one, Collider two )
    {
        Vec2 distance = Vec2.subtract( one.center, two.center );
        float lengthSq = distance.getLengthSquared( );
        float radiusSq = one.radius + two.radius;
        radiusSq *= radiusSq;
        return lengthSq < radiusSq;
    }

    /**
     * one must be the circle, because only its radius is used. A point exactly on the rim
     * (distance equal to radius) counts as outside.
     */
    static boolean circlePointCollision( Collider one, Collider two )
    {
        Vec2 distance = Vec2.subtract( one.center, two.center );
        float lengthSq = distance.getLengthSquared( );
        float radiusSq = one.radius * one.radius;
        return lengthSq < radiusSq;
    }

    /**
     * Axis-aligned box test that returns false as soon as one box lies wholly left of, right of,
     * below or above the other. The comparisons are strict, so boxes sharing an edge count as
     * colliding. Example: x centres 0 and 4 with half widths 2 and 2 give 0+2 < 4-2, which is
     * false, so the boxes are not separated on x.
     */
    static boolean rectangleRectangleCollision( Collider one, Collider two )
    {
        if ( one.center.getX( ) + one.halfWidth < two.center.getX( ) - two.halfWidth )
        {
            return false;
        }
        if ( one.center.getX( ) - one.halfWidth > two.center.getX( ) + two.halfWidth )
        {
            return false;
        }
        if ( one.center.getY( ) + one.halfHeight < two.center.getY( ) - two.halfHeight )
        {
            return false;
        }
        if ( one.center.getY( ) - one.halfHeight > two.center.getY( ) + two.halfHeight )
        {
            return false;
        }
        return true;
    }

    /**
     * one is the rectangle and two is the point. Points on the boundary count as inside.
     */
    static boolean rectanglePointCollision( Collider one, Collider two )
    {
        if ( two.center.getX( ) < one.center.getX( ) - one.halfWidth )
        {
            return false;
        }
        if ( two.center.getX( ) > one.center.getX( ) + one.halfWidth )
        {
            return false;
        }
        if ( two.center.getY( ) < one.center.getY( ) - one.halfHeight )
        {
            return false;
        }
        if ( two.center.getY( ) > one.center.getY( ) + one.halfHeight )
        {
            return false;
        }
        return true;
    }

    /**
     * Clamps the circle centre into the rectangle on each axis to find the rectangle's nearest
     * point, then checks that this point is strictly closer than the radius. Example: a box at
     * (0,0) with half size 1x1 and a circle at (3,0) with radius 2 give nearest point (1,0) and
     * squared distance 4, and 4 < 4 is false.
     */
    static boolean rectangleCircleCollision( Collider one, Collider two )
    {
        Vec2 point = new Vec2( two.center );
        if ( two.center.getX( ) < one.center.getX( ) - one.halfWidth )
        {
            point.setX( one.center.getX( ) - one.halfWidth );
        }
        else if ( two.center.getX( ) > one.center.getX( ) + one.halfWidth )
        {
            point.setX( one.center.getX( ) + one.halfWidth );
        }
        if ( two.center.getY( ) < one.center.getY( ) - one.halfHeight )
        {
            point.setY( one.center.getY( ) - one.halfHeight );
        }
        else if ( two.center.getY( ) > one.center.getY( ) + one.halfHeight )
        {
            point.setY( one.center.getY( ) + one.halfHeight );
        }

        Vec2 distance = Vec2.subtract( two.center, point );
        float lengthSq = distance.getLengthSquared( );
        float radiusSq = two.radius * two.radius;

        return lengthSq < radiusSq;
    }

    /**
     * The helpers expect the rectangle or circle first, so mixed pairs are passed in swapped
     * order. Point-point pairs and any other combination fall through to false, so two points
     * never collide.
     */
    static boolean checkCollision( Collider one, Collider two )
    {
        if ( one.type == ColliderType.E_CIRCLE_COLLIDER && two.type == ColliderType.E_CIRCLE_COLLIDER )
        {
            return circleCircleCollision( one, two );
        }
        if ( one.type == ColliderType.E_RECTANGLE_COLLIDER && two.type == ColliderType.E_RECTANGLE_COLLIDER )
        {
            return rectangleRectangleCollision( one, two );
        }
        if ( one.type == ColliderType.E_POINT_COLLIDER && two.type == ColliderType.E_CIRCLE_COLLIDER )
        {
            return circlePointCollision( two, one );
        }
        if ( one.type == ColliderType.E_CIRCLE_COLLIDER && two.type == ColliderType.E_POINT_COLLIDER )
        {
            return circlePointCollision( one, two );
        }
        if ( one.type == ColliderType.E_RECTANGLE_COLLIDER && two.type == ColliderType.E_POINT_COLLIDER )
        {
            return rectanglePointCollision( one, two );
        }
        if ( one.type == ColliderType.E_POINT_COLLIDER && two.type == ColliderType.E_RECTANGLE_COLLIDER )
        {
            return rectanglePointCollision( two, one );
        }
        if ( one.type == ColliderType.E_CIRCLE_COLLIDER && two.type == ColliderType.E_RECTANGLE_COLLIDER )
        {
            return rectangleCircleCollision( two, one );
        }
        if ( one.type == ColliderType.E_RECTANGLE_COLLIDER && two.type == ColliderType.E_CIRCLE_COLLIDER )
        {
            return rectangleCircleCollision( one, two );
        }
        return false;
    }

    public float getRadius( )
    {
        return radius;
    }

    public float getWidth( )
    {
        // Full extent from the stored half size, which is zero for circles and points.
        return halfWidth * 2.0f;
    }

    public float getHeight( )
    {
        return halfHeight * 2.0f;
    }

}
