package edu.brilevan.particlesystem;

import edu.brilevan.math.PFRandom;
import edu.brilevan.math.Vec2;

/**
 * Emits inside a ring sector around the offset, with angles in degrees from the positive X axis.
 */
public class CircleEmitter extends Emitter
{
	float innerRadius;
	float outerRadius;
	
	float fromAngle;
	float toAngle;

	/**
	 * This constructor creates an emitters who emits particles in a circular sector of a given circle
	 * @param offset the x/y offset of this emitter relative to the particle system
	 * @param emissionRate the number of particles to emit per emission
	 * @param emissionDelay the time between between emission events
	 * @param innerRadius the inner radius of this emitter from which particles will be emitted
	 * @param outerRadius the outer radius of this emitter out to which particles will be emitted
	 * @param fromAngle the relative starting angle in degrees for the circle
	 * @param toAngle the relative ending angle for the circle
	 */
	public CircleEmitter(Vec2 offset, int emissionRate, float emissionDelay, float innerRadius, float outerRadius, float fromAngle, float toAngle)
	{
		super(offset, emissionRate, emissionDelay);
	
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.fromAngle = fromAngle;
		this.toAngle = toAngle;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see edu.brilevan.particlesystem.Emitter#getParticlePosition()
	 */
	@Override
	protected Vec2 getParticlePosition() {
		
		// The radius is drawn uniformly, so points are denser near the inner radius than an even
		// spread over the ring's area.
		float randomMagnitude = PFRandom.randomRange(innerRadius, outerRadius);
		// Example: angles 0 to 90 with radii 5 to 10 place particles in a quarter ring between 5
		// and 10 units from the offset.
		float angle = (float) Math.toRadians(PFRandom.randomRange(fromAngle, toAngle));
		
		return new Vec2(
				(float)(offset.getX() + Math.cos(angle) * randomMagnitude),
				(float)(offset.getY() + Math.sin(angle) * randomMagnitude)
				);
	}
}
