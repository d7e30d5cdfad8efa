package edu.brilevan.particlesystem;

import edu.brilevan.GameObject;
import edu.brilevan.Graphics;
import edu.brilevan.ObjectManager;
import edu.brilevan.math.PFRandom;
import edu.brilevan.math.Vec2;

/**
 * Scale, opacity and color move linearly from begin to end values over the particle's lifetime.
 * Expired particles are reused by ParticleSystem rather than replaced.
 */
public class Particle extends GameObject
{
	
	// A class used to serialize the particle properties as specified in json
	public static class ParticleProperties
	{
		public String name;
		public int objectWidth;
		public int objectHeight;
		String textureName;
		
		int totalFrames;
		int numberOfRows;
		int numberOfCols;
		float frameLifetime;
		
		float minLifetime;
		float maxLifetime;
		
		Vec2 beginScale;
		Vec2 endScale;
		
		float beginOpacity;
		float endOpacity;
		
		Graphics.Color beginColor;
		Graphics.Color endColor;
		
		float minMAss;
		float maxMass;
	}
	
	private boolean reset = false;		// if true, this particle should be reset

	private float age;					// the current age of the particle in seconds
	private float lifetime;				// the total lifetime of the particle in seconds
	
	ParticleProperties properties;
	
	/**
	 * Returns true if this object is ready to be reset/reused 
	 */
	public boolean shouldReset()
	{
		return reset;
	}
	
	/**
	 * Creates a particle with the given properties
	 * @param properties
	 */
	public Particle(ParticleProperties properties)
	{
		super(properties.name, properties.objectWidth, properties.objectHeight, properties.textureName);
		lifetime = PFRandom.randomRange(properties.minLifetime, properties.maxLifetime);
		
		this.properties = properties;
		
		// Registered on creation, so the particle joins the manager's map on the next update.
		ObjectManager.addGameObject(this);
		
		// With age at 0, this applies the begin scale, opacity and color right away.
		update(0);
		
	}
	
	/**
	 * Initializes this particles variables
	 */
	public void init()
	{
		// Old forces are cleared so the forces the system adds for this reuse replace them rather
		// than stack on them.
		clearForces();
		
		// Clearing reset keeps the next update from killing a recycled particle.
		reset = false;
		setVelocity(new Vec2());
		
		setMass(PFRandom.randomRange(properties.minMAss, properties.maxMass));
		
		lifetime = PFRandom.randomRange(properties.minLifetime, properties.maxLifetime);
		age = 0.0f;
	}
	
	/**
	 * Updates this particle, realated to interpolating the scale and color
	 * The particle will be reset if its age exceeds its lifetime
	 */
	@Override
	public void update(float dt)
	{
		// Fraction of lifetime elapsed: 0 at birth, about 1 at expiry. Example: age 0.5 of
		// lifetime 2 gives 0.25, a quarter of the way from begin to end values.
		float lifeFraction = age / lifetime;

		//LERP the scale
		float [] scale = new float[2];
		scale[0] = lifeFraction * (properties.endScale.getX() - properties.beginScale.getX()) + properties.beginScale.getX();
		scale[1] = lifeFraction * (properties.endScale.getY() - properties.beginScale.getY()) + properties.beginScale.getY();
		
		setScale(scale[0], scale[1]);
		
		// Lerp the opacity
		setOpacity(lifeFraction * (properties.endOpacity - properties.beginOpacity) + properties.beginOpacity);
	
		// LERP the color
		float r, g, b, a;
		r = lifeFraction * (properties.endColor.r - properties.beginColor.r) + properties.beginColor.r;
		g = lifeFraction * (properties.endColor.g - properties.beginColor.g) + properties.beginColor.g;
		b = lifeFraction * (properties.endColor.b - properties.beginColor.b) + properties.beginColor.b;
		a = lifeFraction * (properties.endColor.a - properties.beginColor.a) + properties.beginColor.a;
		setModulationColor(r, g, b, a);
		
		
		// Checked before age advances, so the kill comes one update after expiry. That leaves the
		// system one update to recycle the particle.
		if(reset)
			kill();
		
		age += dt;
		
		if(age > lifetime)
			reset = true;
	}
}
