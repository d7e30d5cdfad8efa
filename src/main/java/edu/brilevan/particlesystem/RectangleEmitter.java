/*
 * Picks particle spawn points in a rectangular band between an inner and an outer half-size around
 * the offset, choosing one of four strips at random for each particle.
 */
package edu.brilevan.particlesystem;

import edu.brilevan.math.PFRandom;
import edu.brilevan.math.Vec2;

public class RectangleEmitter extends Emitter
{
	private float innerHalfWidth;
	private float innerHalfHeight;
	private float outerHalfWidth;
	private float outerHalfHeight;
	
	public RectangleEmitter(Vec2 offset, int emissionRate, float emissionDelay, float innerHalfWidth,
			float innerHalfHeight, float outerHalfWidth, float outerHalfHeight)
	{
		super(offset, emissionRate, emissionDelay);
		this.innerHalfHeight = innerHalfHeight;
		this.innerHalfWidth = innerHalfWidth;
		this.outerHalfHeight = outerHalfHeight;
		this.outerHalfWidth = outerHalfWidth;
		
	}

	@Override
	protected Vec2 getParticlePosition()
	{
		Vec2 position = new Vec2();
		// Yields 0 to 399; 0 falls to the final else, giving that strip 101 of the 400 values.
		int nSide = PFRandom.randomRange(0, 400);
		
		// The left and right strips span the full outer height, covering the corners; the lower
		// and upper strips span only the inner width.
		if (nSide > 0 && nSide <= 100)
		{
			position.setX(offset.getX() + PFRandom.randomRange(innerHalfWidth, outerHalfWidth));
			position.setY(offset.getY() + PFRandom.randomRange(-outerHalfHeight, outerHalfHeight));
		}
		else if (nSide > 100 && nSide <= 200)
		{
			position.setX(offset.getX() - PFRandom.randomRange(innerHalfWidth, outerHalfWidth));
			position.setY(offset.getY() + PFRandom.randomRange(-outerHalfHeight, outerHalfHeight));
		}
		else if (nSide > 200 && nSide <= 300)
		{
			position.setX(offset.getX() + PFRandom.randomRange(-innerHalfWidth, innerHalfWidth));
			position.setY(offset.getY() - PFRandom.randomRange(innerHalfHeight, outerHalfHeight));
		}
		else 
		{
			position.setX(offset.getX() + PFRandom.randomRange(-innerHalfWidth, innerHalfWidth));
			position.setY(offset.getY() + PFRandom.randomRange(innerHalfHeight, outerHalfHeight));
		}
		return position;
	}
	
	
}
