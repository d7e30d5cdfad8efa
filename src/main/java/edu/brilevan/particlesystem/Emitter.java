package edu.brilevan.particlesystem;

import edu.brilevan.math.Vec2;
import edu.brilevan.physics.Force;

import java.util.ArrayList;
import java.util.Random;

/**
 * The base emitter places every particle at the system's origin and ignores offset. Subclasses
 * override getParticlePosition to spread particles out.
 */
public class Emitter
{
	public static class Range
	{
		static Random random = new Random();
		
		// minimum and maximum angles in which to emit particles. Value must be between 0 and 360 inclusive
		int minAngle;
		int maxAngle;
		
		// The minimum and maximum values for the magnitude of the forces
		float minMagnitude;
		float maxMagnitude;
		
		// the minimum and maximum values for the lifetime of the forces.
		// Values must be positive
		// A value of 0 will indicate that the force lasts the entire lifetime of the particle its been added to
		// A positive value will indicate the maximum lifetime of the force
		float minLifetime;
		float maxLifetime;
		
		public Range(int minAngle, int maxAngle, float minMagnitude, float maxMagnitude, float minLifetime, float maxLifetime)
		{
			this.minAngle = minAngle;
			this.maxAngle = maxAngle;
			
			this.minMagnitude = minMagnitude;
			this.maxMagnitude = maxMagnitude;
			
			this.minLifetime = minLifetime;
			this.maxLifetime = maxLifetime;
		}
		
		public Force getForceFromRange()
		{
			
			// Picks a value in [minAngle, maxAngle) degrees, then converts it to radians.
			double angle = Math.toRadians(random.nextDouble() * (maxAngle - minAngle) + minAngle);
			
			Vec2 direction = new Vec2((float)Math.cos(angle), (float)Math.sin(angle));
			// cos and sin already give unit length, so this only corrects rounding before scaling.
			direction.normalize(); 
			
			direction.scale(random.nextFloat() * (maxMagnitude - minMagnitude) + minMagnitude);
			
			float lifetime = 0;
			// When both lifetime bounds are zero or negative, the force gets lifetime 0. The field
			// comment above defines that as lasting the particle's whole life.
			if (maxLifetime > 0 || minLifetime > 0)
				lifetime = random.nextFloat() * (maxLifetime - minLifetime) + minLifetime; 
			
			return new Force(direction, lifetime);
		}
	}
	
	int emissionRate;			// number of particles emitted each emission event
	float emissionDelay;		// time between emission events. Use a negative value to emit on boot
	
	protected Vec2 offset;

	/**
	 * Each range adds one random force to every emitted or recycled particle.
	 */
	ArrayList<Range> forceRanges = new ArrayList<Range>();

	/**
	 * Defines an emitter for a particle system
	 * Emitters are responsible for defining the rate, frequency, and position of the emitted particles.
	 * @param offset the position of the emitter relative to its particle system
	 * @param emissionRate the number of particles emitted each time the emitter emits particles
	 * @param emissionDelay the time, in seconds, between each emission event
	 */
	public Emitter(Vec2 offset, int emissionRate, float emissionDelay)
	{
		this.offset = offset;
		this.emissionRate = emissionRate;
		this.emissionDelay = emissionDelay < 0.0f ? 0 : emissionDelay;
	}
	
	/**
	 * Gets the position of this piece of particle belonging to the associated particle system
	 * @return the position relative to the particle system the particle is given when emitted
	 */
	protected Vec2 getParticlePosition()
	{
		// Returns a new vector each call, because ParticleSystem adds its own position to it in
		// place.
		return new Vec2();
	}
	
	/**
	 * Adds a random force to any particle emitted from this emitter
	 * @param minAngle the minimum angle in degrees at which the force can be defined relative to the positive X axis.
	 * @param maxAngle the maximum angle in degrees at which the force can be defined relative to the positive X axis.
	 * @param minMagnitude the minimum magnitude applied to any particles generated.
	 * @param maxMagnitude the maximum magnitude applied to any particles generated.
	 * @param minLifetime the minimum time in seconds that the force can last on any particle created. 0 indicates no minimum.
	 * @param maxLifetime the maximum time in seconds that the force can last on any particle created. 0 indicates that the duration of the force is the same as the particles.
	 */
	public void addForceOnParticle(int minAngle, int maxAngle, float minMagnitude, float maxMagnitude, float minLifetime, float maxLifetime)
	{
		forceRanges.add(new Range(minAngle, maxAngle, minMagnitude, maxMagnitude, minLifetime, maxLifetime));
	}
	
}
