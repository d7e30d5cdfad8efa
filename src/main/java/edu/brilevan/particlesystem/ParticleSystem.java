package edu.brilevan.particlesystem;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import edu.brilevan.GameObject;
import edu.brilevan.math.PFRandom;
import edu.brilevan.math.Vec2;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

//TODO: Animate the particles

public final class ParticleSystem extends GameObject
{
	/**
	 * Class used to deserialize a particle system Object from a JSON File
	 */
	public static class ParticleSystemProperties
	{
		/**
		 * Gson fills these by field name, so renaming a field stops existing JSON keys from
		 * loading.
		 */
		public String name;
		public int objectWidth;
		public int objectHeight;
		public String textureName;

		public int totalFrames;
		public int numberOfRows;
		public int numberOfColumns;
		public float frameLifetime;

		public int numberOfParticles;			// total number of particles to be used
		public float minLifetime;				// the minimum length of time the particle system should live until it dies
		public float maxLifetime;				// the maximum length of time the particle system should live until it dies
	}

	private ParticleSystemProperties particleSystemProperties;
	private Particle.ParticleProperties particleProperties;
	private Emitter emitter;

	private LinkedList<Particle> particles = new LinkedList<Particle>();

	private float age;
	private float lifetime;

	/**
	 *
	 * @param particleSystemProperties File name of the properties related to the particle system - number of particles, emission rate, etc.
	 * @param particleProperties File name of the properties of the particle - color, scale velocity, etc.
	 * @param emitter How the particle will be emitted host the system
	 *
	 */
	public static ParticleSystem create(String particleSystemProperties, String particleProperties, Emitter emitter)
	{
		// Each file is read separately, and either reader returns null if its file is missing or
		// malformed. Then no system is made and null is returned.
		ParticleSystemProperties particleSystemProp = deserializeParticleSystemProperties(particleSystemProperties);
		Particle.ParticleProperties particleProp = deserializeParticleProperties(particleProperties);
		if(particleSystemProp == null || particleProp == null)
			return null;

		return new ParticleSystem(particleSystemProp, particleProp, emitter);
	}

	/*
	 * (non-Javadoc)
	 * @see edu.brilevan.GameObject#setZOrder(int)
	 */
	@Override
	public void setZOrder(int z)
	{
		// Applies z only to particles that exist now; particles created later do not receive it.
		for(Particle p : particles)
			p.setZOrder(z);
	}

	/**
	 * Creates a particle properties Object from a specified JSON File
	 * @param fileName
	 * @return
	 */
	public static Particle.ParticleProperties deserializeParticleProperties(String fileName)
	{
		// Prints an error and returns null instead of throwing for a missing file, a read failure
		// or bad JSON.
		Gson gson = new Gson();
		try (FileReader reader = new FileReader(new File(fileName)))
		{
			return gson.fromJson(reader, Particle.ParticleProperties.class);
		}
		catch (JsonSyntaxException ex)
		{
			System.err.println("Could not find file " + fileName);
		}
		catch (JsonIOException ex)
		{
			System.err.println("Could not find file " + fileName);
		}
		catch (IOException e)
		{
			System.err.println("Could not find file " + fileName);
		}

		return null;
	}

	/**
	 * Creates a particle system Object from a specified JSON File
	 * @param fileName
	 * @return
	 */
	public static ParticleSystemProperties deserializeParticleSystemProperties(String fileName)
	{
		// Prints an error and returns null instead of throwing for a missing file, a read failure
		// or bad JSON.
		Gson gson = new Gson();
		try (FileReader reader = new FileReader(new File(fileName)))
		{
			return gson.fromJson(reader, ParticleSystemProperties.class);
		}
		catch (JsonSyntaxException ex)
		{
			System.err.println("Could not find file " + fileName);
		}
		catch (JsonIOException ex)
		{
			System.err.println("Could not find file " + fileName);
		}
		catch (IOException e)
		{
			System.err.println("Could not find file " + fileName);
		}

		return null;
	}

	private ParticleSystem(ParticleSystemProperties particleSystemProperties, Particle.ParticleProperties particleProperties, Emitter emitter)
	{
		super(particleSystemProperties.name, particleSystemProperties.objectWidth, particleSystemProperties.objectHeight, particleSystemProperties.textureName);

		this.particleSystemProperties = particleSystemProperties;
		this.particleProperties = particleProperties;
		this.emitter = emitter;

		// Picked once per system. A value of 0 keeps the system alive indefinitely, because age is
		// then never advanced. A negative value kills it on its first update.
		lifetime = PFRandom.randomRange(particleSystemProperties.minLifetime, particleSystemProperties.maxLifetime);
	}

	/**
	 * Generates particles for the system up to the total amount specified
	 * @param dt
	 */
	public void GenerateParticles(float dt)
	{
		// Check time
		int numberOfNewParticles;

		if(emitter.emissionDelay < 0)
			numberOfNewParticles = particleSystemProperties.numberOfParticles;
		else
		{
			// The count scales with frame time and is truncated. Example: rate 10, delay 0.5 and
			// dt 0.1 give 10 * 0.2 = 2.
			numberOfNewParticles = (int)(emitter.emissionRate * (dt / emitter.emissionDelay));
			// Not to exceed number of particles
			if(particles.size() + numberOfNewParticles > particleSystemProperties.numberOfParticles)
				numberOfNewParticles = particleSystemProperties.numberOfParticles - particles.size();
		}

		// Generate number of new particles
		for(int i = 0; i < numberOfNewParticles; i++)
		{
			Particle p = new Particle(particleProperties);

			// The emitter offset is relative to the system, so the system's current position is
			// added. The particle gets this position once, at emission.
			Vec2 partPos = emitter.getParticlePosition();
			partPos.add(getPosition());
			p.setPosition(partPos);

			for(Emitter.Range r : emitter.forceRanges)
				p.addForce(r.getForceFromRange());

			particles.add(p);
		}
	}

	/**
	 * Updates every particle in the particle system, or kills the system if it's lifetime runs out
	 * also generates new particles as needed.
	 */
	@Override
	public void update(float dt)
	{
		// Generation runs before the lifetime check, so a system can still emit on the frame it
		// dies.
		if(particles.size() < particleSystemProperties.numberOfParticles)
			GenerateParticles(dt);

		if(age > lifetime)
			kill();
		else
		{
			for(Particle p : particles)
			{
				// An expired particle is reinitialized, placed again and given new forces instead
				// of being replaced, so the pool size stays fixed.
				if(p.shouldReset())
				{
					p.init();

					Vec2 partPos = emitter.getParticlePosition();
					partPos.add(getPosition());
					p.setPosition(partPos);

					for(Emitter.Range r : emitter.forceRanges)
						p.addForce(r.getForceFromRange());
				}
			}

			// Age advances only for positive lifetimes, so a lifetime of 0 never expires.
			if(lifetime > 0)
				age += dt;
		}
	}
}
