/*
 * Tests PhysicsSystem on GameObjects that are never added to ObjectManager, since the physics
 * update moves them anyway. It checks timed, lasting and global forces against hand-worked
 * velocities and positions. It checks that overlapping colliders each get one collisionReaction
 * per update and that disabling collision stops those reactions. It also checks point queries, and
 * inclusive or strict edges for each pair of shapes. Rectangle sizes are half extents, so a
 * rectangle at (0, 0) sized 2 by 1 spans x -2 to 2 and y -1 to 1.
 */
package edu.brilevan.physics;

import static org.junit.jupiter.api.Assertions.*;

import edu.brilevan.GameObject;
import edu.brilevan.math.Vec2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhysicsTest
{
    static class Recorder extends GameObject
    {
        /**
         * Records each collisionReaction call, so a test can check who reacted to whom and how
         * often.
         */
        List<GameObject> hits = new ArrayList<GameObject>( );

        Recorder( String name )
        {
            super( name, 10, 10, "" );
        }

        @Override
        public void collisionReaction( GameObject collidedWith )
        {
            hits.add( collidedWith );
        }
    }

    @BeforeEach
    void clear( )
    {
        // Clears the physics state before each test, so bodies and global forces from earlier
        // tests do not act here.
        PhysicsSystem.clearData( );
    }

    @Test
    void forcesMoveBodiesForTheirLifetime( )
    {
        GameObject lasting = new GameObject( "lasting", 10, 10, "" );
        lasting.setMass( 2 );
        // A lifetime of 0 keeps the force until clearForces.
        lasting.addForce( new Vec2( 4, 0 ), 0 );
        GameObject timed = new GameObject( "timed", 10, 10, "" );
        timed.addForce( new Force( new Vec2( 0, 2 ), 1.0f ) );

        PhysicsSystem.update( 0.5f );
        // mass 2, force (4,0), dt 0.5: velocity (1,0), which moves it by 0.5
        assertEquals( 0.5f, lasting.getPositionX( ), 1e-6 );
        // Half of the one-second lifetime remains, so the timed force is still held.
        assertEquals( 1, timed.getNumberOfForceOnObject( ) );

        PhysicsSystem.update( 0.5f );
        // The velocity grows to 2, so this step adds 1.
        assertEquals( 1.5f, lasting.getPositionX( ), 1e-6 );
        assertEquals( 1, lasting.getNumberOfForceOnObject( ) );
        // The second step brings the lifetime to 0, and the force is removed.
        assertEquals( 0, timed.getNumberOfForceOnObject( ) );
        float y = timed.getPositionY( );
        PhysicsSystem.update( 0.5f );
        // the spent force no longer accelerates: velocity stays 2
        assertEquals( y + 1.0f, timed.getPositionY( ), 1e-6 );

        lasting.clearForces( );
        assertEquals( 0, lasting.getNumberOfForceOnObject( ) );
    }

    @Test
    void globalForceActsOnEveryBodyForItsLifetime( )
    {
        GameObject a = new GameObject( "a", 10, 10, "" );
        GameObject b = new GameObject( "b", 10, 10, "" );
        PhysicsSystem.addGlobalForce( new Vec2( 0, -2 ), 1.0f );

        PhysicsSystem.update( 0.5f );
        // With force -2 on the default mass over 0.5 s, velocity is -1 and the body moves -0.5.
        assertEquals( -0.5f, a.getPositionY( ), 1e-6 );
        assertEquals( -0.5f, b.getPositionY( ), 1e-6 );
        PhysicsSystem.update( 0.5f );
        PhysicsSystem.update( 0.5f );
        // applied once: velocity stays -1
        assertEquals( -1.5f, b.getPositionY( ), 1e-6 );
    }

    @Test
    void overlappingObjectsReactToEachOther( )
    {
        Recorder one = new Recorder( "one" );
        Recorder two = new Recorder( "two" );
        one.setCircleCollider( 5 );
        two.setRectangleCollider( 5, 5 );
        two.setPosition( 6, 0 );

        // A dt of 0 moves nothing, so the update only tests overlap. The circle of radius 5 at the
        // origin meets the rectangle spanning x 1 to 11.
        PhysicsSystem.update( 0 );
        assertEquals( List.of( two ), one.hits );
        assertEquals( List.of( one ), two.hits );

        two.setCollisionEnabled( false );
        // With collision disabled on one body, neither body reacts, so the hit count stays at 1.
        PhysicsSystem.update( 0 );
        assertEquals( 1, one.hits.size( ) );

        // Point queries still find the disabled body. (10, 4) is inside the rectangle and 10.8
        // from the circle's centre.
        assertTrue( PhysicsSystem.isObjectCollidedWith( two, new Vec2( 10, 4 ) ) );
        assertFalse( PhysicsSystem.isObjectCollidedWith( one, new Vec2( 10, 4 ) ) );
        // (3, 0) lies inside both shapes; (50, 0) lies in neither.
        assertEquals( List.of( one, two ), PhysicsSystem.getObjectsCollidedWith( new Vec2( 3, 0 ) ) );
        assertTrue( PhysicsSystem.getObjectsCollidedWith( new Vec2( 50, 0 ) ).isEmpty( ) );
    }

    @Test
    void colliderShapePairs( )
    {
        Collider circle = Collider.newCircleCollider( new Vec2( 0, 0 ), 2 );
        // centres 5 apart with radii 2 and 3 only touch
        assertFalse( Collider.checkCollision( circle, Collider.newCircleCollider( new Vec2( 5, 0 ), 3 ) ) );
        assertTrue( Collider.checkCollision( circle, Collider.newCircleCollider( new Vec2( 4.9f, 0 ), 3 ) ) );

        Collider rect = Collider.newRectangleCollider( new Vec2( 0, 0 ), 2, 1 );
        // Half-widths of 2 put both edges at x 2; touching rectangles collide, unlike touching
        // circles.
        assertTrue( Collider.checkCollision( rect, Collider.newRectangleCollider( new Vec2( 4, 0 ), 2, 1 ) ) );
        assertFalse( Collider.checkCollision( rect, Collider.newRectangleCollider( new Vec2( 4.1f, 0 ), 2, 1 ) ) );

        // The corner (2, 1) counts as inside.
        assertTrue( Collider.checkCollision( rect, Collider.newPointCollider( new Vec2( 2, 1 ) ) ) );
        assertFalse( Collider.checkCollision( rect, Collider.newPointCollider( new Vec2( 2.1f, 0 ) ) ) );

        // a circle at (5,0) reaches the side at x 2 only with a radius above 3
        Collider touching = Collider.newCircleCollider( new Vec2( 5, 0 ), 3 );
        Collider crossing = Collider.newCircleCollider( new Vec2( 5, 0 ), 3.1f );
        assertFalse( Collider.checkCollision( rect, touching ) );
        assertTrue( Collider.checkCollision( rect, crossing ) );
        // The check gives the same answer whichever order the shapes are passed in.
        assertTrue( Collider.checkCollision( crossing, rect ) );

        Collider inside = Collider.newPointCollider( new Vec2( 1, 1 ) );
        // (1, 1) is √2 from the centre, inside radius 2.
        assertTrue( Collider.checkCollision( circle, inside ) );
        assertTrue( Collider.checkCollision( inside, circle ) );
        assertTrue( Collider.checkCollision( inside, rect ) );
        // Two points at the same place do not collide.
        assertFalse( Collider.checkCollision( inside, Collider.newPointCollider( new Vec2( 1, 1 ) ) ) );
    }
}
