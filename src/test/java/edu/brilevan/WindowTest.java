/*
 * Runs the real game loop in a window and reads screen pixels through a Robot to check what is
 * drawn. Tests run in a fixed order on shared state, and each one leaves the scene for the next. A
 * world point maps to the canvas centre plus x, minus y. Each test changes the scene, runs the
 * loop so the canvas redraws, and then compares pixel colours against the blue background. The
 * tests cover sprites, the camera, tinting, text boxes, collision outlines and quit.
 */
package edu.brilevan;

import static org.junit.jupiter.api.Assertions.*;

import edu.brilevan.math.Vec2;
import edu.brilevan.text.FontTypes;
import edu.brilevan.text.TextManager;
import edu.brilevan.text.TextObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts the game once in a 400 by 300 window and reads the screen over the canvas. World
 * (0, 0) is the canvas centre, with y pointing up.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WindowTest {

    /**
     * Pure blue, as set by the level's create with colour (0, 0, 1).
     */
    static final Color BACKGROUND = new Color(0, 0, 255);
    static Robot robot;
    static String white;

    @BeforeAll
    static void start() throws Exception {
        File texture = Files.createTempDirectory("textures").resolve("white.png").toFile();
        // A 4 by 4 all-white texture, so a tint shows as its own colour.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                image.setRGB(x, y, 0xFFFFFF);
        ImageIO.write(image, "png", texture);
        white = texture.getPath();

        Game.initialize(400, 300, 60, new EmptyLevel() {
            @Override
            public void create() {
                Graphics.setBackgroundColor(0, 0, 1);
            }
        });
        robot = new Robot();
        // The first second lets the window open and the level draw its background.
        run(1000);
    }

    /**
     * Runs the game loop for a while, so the canvas draws what the steps did.
     */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Game.update();
            // The short sleep keeps the loop from spinning the CPU while the canvas repaints.
            Thread.sleep(2);
        }
    }

    static Color pixel(float worldX, float worldY) {
        Point origin = Graphics.getCanvas().getLocationOnScreen();
        // Screen y grows downward, so world y is subtracted. For example, world (-120, 60) is 120
        // left of and 60 above the centre.
        return robot.getPixelColor(origin.x + Graphics.getCanvas().getWidth() / 2 + (int) worldX,
                origin.y + Graphics.getCanvas().getHeight() / 2 - (int) worldY);
    }

    /**
     * Counts the pure red pixels, the collision outline's colour, within a world rectangle.
     */
    static int redPixels(int left, int top, int width, int height) {
        Point origin = Graphics.getCanvas().getLocationOnScreen();
        BufferedImage shot = robot.createScreenCapture(new Rectangle(
                origin.x + Graphics.getCanvas().getWidth() / 2 + left,
                origin.y + Graphics.getCanvas().getHeight() / 2 - top, width, height));
        int count = 0;
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if ((shot.getRGB(x, y) & 0xFFFFFF) == 0xFF0000)
                    count++;
        return count;
    }

    @Test
    @Order(1)
    void spriteIsDrawnMovedByTheCameraAndTinted() throws Exception {
        GameObject sprite = new GameObject("sprite", 30, 30, white);
        sprite.setPosition(-120, 60);
        ObjectManager.addGameObject(sprite);
        run(300);
        assertEquals(Color.WHITE, pixel(-120, 60));
        // The 30-wide sprite at x -120 spans -135 to -105, so x -100 is outside it.
        assertEquals(BACKGROUND, pixel(-100, 60));

        Graphics.setCameraPosition(40, 0);
        run(300);
        // Moving the camera 40 right shifts the sprite 40 left on screen, from -120 to -160.
        assertEquals(Color.WHITE, pixel(-160, 60));
        assertEquals(BACKGROUND, pixel(-120, 60));
        Graphics.setCameraPosition(0, 0);

        sprite.setModulationColor(1, 0, 0, 1);
        run(300);
        assertEquals(Color.RED, pixel(-120, 60));
    }

    @Test
    @Order(2)
    void textShowsOneBoxPerCharacterWhereItWasPlaced() throws Exception {
        // Arial 16 glyphs are 8 by 16 boxes, 10 apart
        new TextObject("A B", FontTypes.ARIAL_16, new Vec2(20, 120));
        run(300);
        // "A" spans x 20 to 28 and y 120 down to 104, so (24, 112) is inside it. x 29 is past it,
        // x 34 falls in the space, x 44 is in "B", and y 100 is below the line.
        assertEquals(Color.WHITE, pixel(24, 112));
        assertEquals(BACKGROUND, pixel(29, 112));
        assertEquals(BACKGROUND, pixel(34, 112));
        assertEquals(Color.WHITE, pixel(44, 112));
        assertEquals(BACKGROUND, pixel(24, 100));

        TextManager.removeAllTextObjects();
        run(300);
        assertEquals(BACKGROUND, pixel(24, 112));
    }

    @Test
    @Order(3)
    void killedObjectLeavesNoCollisionOutline() throws Exception {
        // With collision data drawn, each collider gets a red outline.
        Graphics.setDrawCollisionData(true);
        GameObject ball = new GameObject("ball", 10, 10, white);
        ball.setPosition(100, -60);
        ball.setCircleCollider(40);
        ObjectManager.addGameObject(ball);
        run(300);
        // the outline's leftmost point is at (60, -60)
        assertTrue(redPixels(57, -55, 6, 10) > 0);

        ball.kill();
        run(300);
        assertEquals(0, redPixels(57, -55, 6, 10));
        // Killing the object also removes its sprite.
        assertEquals(BACKGROUND, pixel(100, -60));
    }

    @Test
    @Order(4)
    void quitEndsTheLoop() throws Exception {
        GameLevelManager.quit();
        // After quit, a short run is enough for the loop to report the flag.
        run(100);
        assertTrue(Game.getQuit());
    }
}
