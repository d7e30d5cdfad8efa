/*
 * Runs a fixed sequence of steps on each update over static lists shared by the whole program.
 * Timed global forces are aged and summed, every unpaused rigid body is integrated, every pair of
 * registered colliders is tested, and then collision reactions are delivered. Rigid bodies
 * register themselves when constructed, while colliders must be added with addCollider. The summed
 * global force holds a value only during update and is reset to zero at its end.
 */
package edu.brilevan.physics;

import edu.brilevan.GameObject;
import edu.brilevan.math.Vec2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public final class PhysicsSystem
{

    /**
     * Holds velocity, inverse mass and a per-body force accumulator for one GameObject, and moves
     * that object's position.
     */
    public static class RigidBody
    {

        public RigidBody( GameObject owner )
        {
            this.owner = owner;
            // Self-registration means every body that is created is stepped by update until
            // removeBody or clearData drops it.
            PhysicsSystem.addBody( this );
        }

        /**
         * Semi-implicit Euler: velocity is updated first, and the new velocity then moves the
         * position. Example: inverseMass 0.5, force (4,0) and dt 0.1 give a velocity change of
         * (0.2,0), so velocity (1,0) becomes (1.2,0) and position moves 0.12 in x.
         */
        public void integrate( float dt )
        {
            Vec2 pos = owner.getPosition( );

            // acceleration is force accumulation / mass
            Vec2 accel = accumulator.getAccumulatedForces( );
            // The global force is added as a force, so it is also divided by mass, and a body with
            // inverseMass 0 ignores it.
            accel.add( globalForce );
            accel.scale( inverseMass );
            // After this scale, accel holds the velocity change for this step rather than an
            // acceleration.
            accel.scale( dt );

            // update velocity using acceleration
            velocity.add( accel );

            // update position using velocity
            Vec2 velChange = Vec2.scale( velocity, dt );
            pos.add( velChange );
            owner.setPosition( pos );
        }

        public void setVelocity( float x, float y )
        {
            velocity.set( x, y );
        }

        public void setVelocity( Vec2 vel )
        {
            velocity.set( vel.getX( ), vel.getY( ) );
        }

        /**
         * Returns the internal vector, so a caller's changes to it alter the body's velocity.
         */
        public Vec2 getVelocity( )
        {
            return velocity;
        }

        public void addForce( Vec2 force, float lifetime )
        {
            accumulator.addForce( new Force( force, lifetime ) );
        }

        public void addForce( Force f )
        {
            accumulator.addForce( f );
        }

        public void clearForces( )
        {
            accumulator.clear( );
        }

        /**
         * A non-positive mass sets inverseMass to 0, and then no force changes the velocity.
         * Example: mass 4 gives 0.25.
         */
        public void setMass( float mass )
        {
            if ( mass > 0 )
            {
                this.inverseMass = 1.0f / mass;
            }
            else
            {
                inverseMass = 0;
            }
        }

        public float getMass( )
        {
            // Bodies with inverseMass 0 report mass 0.
            if ( inverseMass == 0 )
            {
                return 0;
            }
            else
            {
                return 1.0f / inverseMass;
            }
        }
        /**
         * The default is unit mass.
         */
        private float inverseMass = 1.0f;
        private Vec2 velocity = new Vec2( );
        private ForceAccumulator accumulator = new ForceAccumulator( );
        /**
         * Package-visible so that update can read owner.pause.
         */
        GameObject owner;

        public int getNumForces( )
        {
            return accumulator.getNumForces( );
        }

        public void clearGlobalForces( )
        {
            accumulator.removeGlobalForces( );
        }
    }

    static ArrayList<RigidBody> bodies = new ArrayList<RigidBody>( );
    static ArrayList<Collider> colliders = new ArrayList<Collider>( );
    /**
     * Rebuilt by each update, with two entries for every colliding pair.
     */
    static ArrayList<CollisionInfo> collisionEvents = new ArrayList<CollisionInfo>( );
    static LinkedList<Force> globalForces = new LinkedList<Force>( );
    static boolean gravity = false;
    static float gravMag = 10;
    /**
     * Sum of the live global forces for the current update only.
     */
    private static Vec2 globalForce = new Vec2( );

    public static void addBody( RigidBody body )
    {
        // Adding the same body twice keeps a single entry.
        if ( !bodies.contains( body ) )
        {
            bodies.add( body );
        }
    }

    public static void removeBody( RigidBody body )
    {
        bodies.remove( body );
    }

    public static void addCollider( Collider collider )
    {
        if ( !colliders.contains( collider ) )
        {
            colliders.add( collider );
        }
    }

    public static void removeCollider( Collider collider )
    {
        colliders.remove( collider );
    }

    /**
     * collisionEvents and globalForce are not touched here, because update resets both itself.
     */
    public static void clearData( )
    {
        bodies.clear( );
        colliders.clear( );
        globalForces.clear( );
    }

    public static boolean isObjectCollidedWith( GameObject obj,
            Vec2 point )
    {

        // The point collider comes first, and checkCollision reorders the pair. An object whose
        // collider is itself a point always gets false.
        Collider pointCollider = Collider.newPointCollider( point );
        Collider objCollider = obj.getCollider( );
        if ( objCollider == null )
        {
            return false;
        }

        return Collider.checkCollision( pointCollider, obj.getCollider( ) );

    }

    /**
     * Scans every registered collider, including those whose owners are dead or have collision
     * disabled, and collects the owners hit. Point colliders never match, and the result can be
     * empty but is never null.
     */
    public static ArrayList<GameObject> getObjectsCollidedWith( Vec2 point )
    {
        ArrayList<GameObject> touchedObjects = new ArrayList<GameObject>( );

        Collider pointCollider = Collider.newPointCollider( point );

        for ( Collider collider : colliders )
        {
            if ( Collider.checkCollision( pointCollider, collider ) )
            {
                touchedObjects.add( collider.getOwner( ) );
            }
        }

        return touchedObjects;
    }

    public static void addGlobalForce( Vec2 directionAndMagnitude, float lifetime )
    {

        // lifetime is counted down by the dt passed to update.
        globalForces.add( new Force( directionAndMagnitude, lifetime ) );

    }

    public static void update( float dt )
    {
        // Events from the previous update are dropped first.
        collisionEvents.clear( );

        //add global forces
        Iterator<Force> globalForceIter = globalForces.iterator( );
        while ( globalForceIter.hasNext( ) )
        {
            Force global = globalForceIter.next( );
            // Lifetime is reduced before the check. A force added with lifetime 0.05 under dt
            // 0.016 is applied on three updates (0.034, 0.018, 0.002 left) and removed on the
            // fourth (-0.014).
            global.lifetime -= dt;

            if ( global.lifetime <= 0 )
            {
                // Removing through the iterator is what allows deletion during the loop.
                globalForceIter.remove( );
            }
            else
            {
                globalForce.add( global.force );
            }
        }

        //objects update!
        for ( RigidBody body : bodies )
        {
            // Paused owners are skipped entirely, so their bodies neither move nor age their
            // forces.
            if ( body.owner.pause )
            {
                continue;
            }
            body.integrate( dt );
            // The accumulator is updated only after integrate has used its forces for this step.
            body.accumulator.update( dt );
        }

        //collision detection/response
        for ( int i = 0; i < colliders.size( ); i++ )
        {
            // Colliders whose owners are dead or have collision disabled are skipped on either
            // side of a pair. Every collider must have an owner, because getOwner is called on
            // each one.
            if ( !colliders.get( i ).getOwner( ).isCollisionEnabled( ) || colliders.get( i ).getOwner( ).isDead( ) )
            {
                continue;
            }

            // Starting j at i + 1 tests each unordered pair once, so n colliders need n(n-1)/2
            // checks.
            for ( int j = i + 1; j < colliders.size( ); j++ )
            {
                if ( !colliders.get( j ).getOwner( ).isCollisionEnabled( ) || colliders.get( j ).getOwner( ).isDead( ) )
                {
                    continue;
                }
                if ( Collider.checkCollision( colliders.get( i ), colliders.get( j ) ) )
                {
                    // Two mirrored records are stored so that each owner gets its own reaction.
                    collisionEvents.add( new CollisionInfo( colliders.get( i ).getOwner( ), colliders.get( j ).getOwner( ) ) );
                    collisionEvents.add( new CollisionInfo( colliders.get( j ).getOwner( ), colliders.get( i ).getOwner( ) ) );
                }
            }
        }

        //collision events
        for ( CollisionInfo info : collisionEvents )
        {
            // Reactions run only after detection has finished, so nothing a reaction does changes
            // which pairs were found in this update.
            info.me.collisionReaction( info.collidedWith );
        }

        //clear globals - all global forces should have been applied at this point
        globalForce.set( 0, 0 );
    }

    public static void removeGlobalForces( )
    {
        globalForces.clear( );
    }
}
