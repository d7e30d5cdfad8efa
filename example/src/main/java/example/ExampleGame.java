package example;

import edu.brilevan.EmptyLevel;
import edu.brilevan.Game;
import edu.brilevan.GameObject;
import edu.brilevan.Graphics;
import edu.brilevan.ObjectManager;
import edu.brilevan.math.Vec2;
import edu.brilevan.text.FontTypes;
import edu.brilevan.text.TextObject;

/**
 * A caller of the engine: one level with a sprite and a line of text. Run it from the repository
 * root, where TextManager.init finds ./Fonts/.
 */
public class ExampleGame extends EmptyLevel {

    @Override
    public void create() {
        Graphics.setBackgroundColor(0.2f, 0.3f, 0.5f);
        ObjectManager.addGameObject(new GameObject("sprite", 64, 64, "example/sprite.png"));
        new TextObject("Hello from the engine", FontTypes.ARIAL_16, new Vec2(-150, 150));
    }

    public static void main(String[] args) {
        Game.initialize(800, 600, 60, new ExampleGame());
        while (!Game.getQuit())
            Game.update();
        Game.destroy();
    }
}
