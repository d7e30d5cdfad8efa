package edu.brilevan.physics;

import edu.brilevan.math.Vec2;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The forces acting on one rigid body.
 */
public class ForceAccumulator
{
    private LinkedList<Force> forces = new LinkedList<Force>( );

    public void addForce( Force force )
    {
        forces.add( force );
    }

    public void clear( )
    {
        forces.clear( );
    }

    public int getNumForces( )
    {
        return forces.size( );
    }

    /**
     * Returns a new vector on each call, so the caller may change it in place.
     */
    public Vec2 getAccumulatedForces( )
    {
        Vec2 sum = new Vec2( );
        for ( Force f : forces )
        {
            sum.add( f.force );
        }
        return sum;
    }

    /**
     * Ages each timed force by dt and drops those whose lifetime has run out. A force with
     * lifetime 0 is kept until clear.
     */
    public void update( float dt )
    {
        Iterator<Force> iter = forces.iterator( );
        while ( iter.hasNext( ) )
        {
            Force f = iter.next( );
            if ( f.lifetime == 0 )
            {
                continue;
            }
            f.lifetime -= dt;
            if ( f.lifetime <= 0 )
            {
                iter.remove( );
            }
        }
    }

    /**
     * Drops the forces that are also in PhysicsSystem's global list and keeps the body's own.
     */
    public void removeGlobalForces( )
    {
        forces.removeAll( PhysicsSystem.globalForces );
    }
}
