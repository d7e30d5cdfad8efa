/*
 * Builds particle systems from JSON files written to a temp directory and steps objects then
 * physics. A circle emitter must place particles in a quarter ring around the system. Its
 * particles must move under the added force, scale and fade over their one-second life, and
 * restart as the same objects once expired. The system itself ends after its two seconds. A
 * rectangle emitter must keep particles in a band between two rectangles, and a missing file must
 * be reported and give null.
 */
package edu.brilevan.particlesystem;

import static org.junit.jupiter.api.Assertions.*;

import edu.brilevan.GameObject;
import edu.brilevan.ObjectManager;
import edu.brilevan.math.Vec2;
import edu.brilevan.physics.PhysicsSystem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParticleSystemTest
{
	@TempDir
	Path dir;

	String systemJson;
	String particleJson;

	@BeforeEach
	void writeFiles() throws Exception
	{
		// Removing and then updating empties the object manager, and clearData empties physics, so
		// no earlier particles remain.
		ObjectManager.removeAllObjects();
		ObjectManager.update(0);
		PhysicsSystem.clearData();
		systemJson = dir.resolve("system.json").toString();
		particleJson = dir.resolve("particle.json").toString();
		// The system: four particles, and a lifetime of exactly 2 seconds.
		Files.writeString(Path.of(systemJson), "{\"name\":\"system\",\"textureName\":\"\","
				+ "\"numberOfParticles\":4,\"minLifetime\":2,\"maxLifetime\":2}");
		// The particle: one-second life, scale from (1, 1) to (3, 5), opacity from 1 to 0, and red
		// to transparent blue.
		Files.writeString(Path.of(particleJson), "{\"name\":\"spark\",\"textureName\":\"\","
				+ "\"minLifetime\":1,\"maxLifetime\":1,\"minMAss\":1,\"maxMass\":1,"
				+ "\"beginScale\":{\"x\":1,\"y\":1},\"endScale\":{\"x\":3,\"y\":5},"
				+ "\"beginOpacity\":1,\"endOpacity\":0,"
				+ "\"beginColor\":{\"r\":1,\"g\":0,\"b\":0,\"a\":1},\"endColor\":{\"r\":0,\"g\":0,\"b\":1,\"a\":0}}");
	}

	/**
	 * One fixed step, with the objects updated before physics as Game.update does.
	 */
	static void step(float dt)
	{
		ObjectManager.update(dt);
		PhysicsSystem.update(dt);
	}

	static ArrayList<GameObject> sparks()
	{
		return ObjectManager.getGameObjectsByName("spark");
	}

	@Test
	void circleEmitterPlacesPushesFadesAndReusesParticles()
	{
		// The checks below expect particles 10 to 20 from the centre, with both offsets
		// non-negative.
		Emitter emitter = new CircleEmitter(new Vec2(0, 0), 4, 0, 10, 20, 0, 90);
		emitter.addForceOnParticle(0, 0, 2, 2, 0, 0);
		ParticleSystem system = ParticleSystem.create(systemJson, particleJson, emitter);
		system.setPosition(100, 50);
		ObjectManager.addGameObject(system);

		// The first update starts all four particles around the system's position (100, 50).
		ObjectManager.update(0.25f);
		List<GameObject> particles = sparks();
		assertEquals(4, particles.size());
		float[] startX = new float[4];
		for (int i = 0; i < 4; i++)
		{
			GameObject p = particles.get(i);
			float dx = p.getPositionX() - 100;
			float dy = p.getPositionY() - 50;
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			assertTrue(distance >= 9.999f && distance <= 20.001f && dx >= -1e-3f && dy >= -1e-3f, "at " + dx + "," + dy);
			assertEquals(1.0f, p.getScale().getX());
			assertEquals(1.0f, p.getOpacity());
			startX[i] = p.getPositionX();
		}
		PhysicsSystem.update(0.25f);
		// force 2 on mass 1 over 0.25 s: velocity 0.5, which moves it by 0.125
		assertEquals(startX[0] + 0.125f, particles.get(0).getPositionX(), 1e-4);

		// ages 0.25, 0.5 shown on the following updates: halfway at the second
		step(0.25f);
		step(0.25f);
		step(0.25f);
		GameObject p = particles.get(0);
		// Halfway through the life, scale x is 1 + 0.5 × 2 = 2, scale y is 1 + 0.5 × 4 = 3, and
		// opacity is 0.5.
		assertEquals(2.0f, p.getScale().getX(), 1e-5);
		assertEquals(3.0f, p.getScale().getY(), 1e-5);
		assertEquals(0.5f, p.getOpacity(), 1e-5);

		step(0.25f);
		step(0.25f);
		// Two more steps bring the age to 1, where opacity reaches 0.
		assertEquals(0.0f, p.getOpacity(), 1e-5);
		// expired: the system starts the same particles again
		step(0.25f);
		// The list holds the same objects in the same order, so nothing new was created.
		assertEquals(particles, sparks());
		assertFalse(p.isDead());
		assertEquals(1.0f, p.getOpacity(), 1e-5);
		// The restarted particle carries one force, not one for each life.
		assertEquals(1, p.getNumberOfForceOnObject());

		// a lifetime of 2 is past after the tenth update
		step(0.25f);
		step(0.25f);
		assertFalse(system.isDead());
		step(0.25f);
		assertTrue(system.isDead());
		assertNull(ObjectManager.getGameObjectByName("system"));
	}

	@Test
	void rectangleEmitterPlacesParticlesInItsBand()
	{
		// The checks below expect |dx| up to 12 and |dy| up to 6 from (5, 0), outside the inner 10
		// by 4 box.
		ParticleSystem system = ParticleSystem.create(systemJson, particleJson,
				new RectangleEmitter(new Vec2(5, 0), 4, 0, 10, 4, 12, 6));
		ObjectManager.addGameObject(system);
		for (int i = 0; i < 20; i++)
		{
			ObjectManager.update(0.1f);
			for (GameObject p : sparks())
			{
				float dx = Math.abs(p.getPositionX() - 5);
				float dy = Math.abs(p.getPositionY());
				// A particle passes if it lies within the outer box and outside the inner one on
				// at least one axis.
				assertTrue(dx <= 12 && dy <= 6 && (dx >= 10 || dy >= 4), "at " + dx + "," + dy);
				p.kill();
			}
		}
	}

	@Test
	void missingFileIsReportedAndGivesNull()
	{
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try
		{
			// A missing file gives null instead of throwing.
			assertNull(ParticleSystem.deserializeParticleProperties(dir.resolve("missing.json").toString()));
			// create gives null too, instead of building a system from no properties
			assertNull(ParticleSystem.create(dir.resolve("missing.json").toString(), particleJson,
					new CircleEmitter(new Vec2(0, 0), 4, 0, 10, 20, 0, 90)));
		}
		finally
		{
			System.setErr(err);
		}
		// The report goes to standard error, captured above and restored in finally.
		assertTrue(printed.toString().contains("Could not find file"));
	}
}
