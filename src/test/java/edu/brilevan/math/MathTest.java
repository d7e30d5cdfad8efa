/*
 * Checks the Vec2 operations, including whether each form returns a new vector or changes its
 * receiver, and the unit length of a normalized vector. Also checks that the PFRandom ranges stay
 * between min and max.
 */
package edu.brilevan.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MathTest
{
	@Test
	void vectorOperations()
	{
		Vec2 d = new Vec2(1, -1);
		Vec2 normal = new Vec2(0, 1);
		// Reflecting (1, -1) off the normal (0, 1) flips y. The static form leaves d as it was,
		// while the instance form changes d.
		Vec2 reflected = Vec2.reflect(d, normal);
		assertEquals("[ 1.0 , 1.0 ]", reflected.toString());
		assertEquals("[ 1.0 , -1.0 ]", d.toString());
		d.reflect(normal);
		assertEquals("[ 1.0 , 1.0 ]", d.toString());

		// The static add, subtract and scale return new vectors; the two lines that follow these
		// checks show both inputs unchanged.
		Vec2 sum = Vec2.add(d, normal);
		Vec2 difference = Vec2.subtract(d, normal);
		Vec2 scaled = Vec2.scale(d, 3);
		assertEquals("[ 1.0 , 2.0 ]", sum.toString());
		assertEquals("[ 1.0 , 0.0 ]", difference.toString());
		assertEquals("[ 3.0 , 3.0 ]", scaled.toString());
		assertEquals("[ 1.0 , 1.0 ]", d.toString());
		assertEquals("[ 0.0 , 1.0 ]", normal.toString());

		Vec2 v = new Vec2(3, 4);
		v.normalize();
		// A 3-4-5 triangle, so the unit vector is (0.6, 0.8).
		assertEquals(0.6f, v.getX(), 1e-6);
		assertEquals(0.8f, v.getY(), 1e-6);
		Vec2 zero = new Vec2();
		// Normalizing the zero vector leaves it at zero.
		zero.normalize();
		assertEquals("[ 0.0 , 0.0 ]", zero.toString());
	}

	@Test
	void randomRangesStayWithinMinAndMax()
	{
		for (int i = 0; i < 1000; i++)
		{
			float f = PFRandom.randomRange(-2.0f, 3.0f);
			double d = PFRandom.randomRange(5.0, 6.0);
			int n = PFRandom.randomRange(1, 4);
			// Each range includes its min and excludes its max.
			assertTrue(f >= -2.0f && f < 3.0f);
			assertTrue(d >= 5.0 && d < 6.0);
			assertTrue(n >= 1 && n < 4);
		}
	}
}
