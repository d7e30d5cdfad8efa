/*
 * Draws uniform random float, double or int values between min and max from one shared Random.
 */
package edu.brilevan.math;

import java.util.Random;

final public class PFRandom 
{
	public static Random random = new Random();
	
	public static float randomRange(float min, float max)
	{
		return random.nextFloat() * (max - min) + min;
	}
	
	public static double randomRange(double min, double max)
	{
		return random.nextDouble() * (max - min) + min;
	}
	
	public static int randomRange(int min, int max)
	{
		// Excludes max; max <= min throws.
		return random.nextInt(max-min) + min;
	}
}
