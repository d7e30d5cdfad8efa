package edu.brilevan;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.media.opengl.awt.GLCanvas;
import javax.swing.JFrame;

/**
 * Keeps which keys and mouse buttons are down, from listeners on the canvas and the window, and
 * what was down in the previous step.
 */
public class InputManager {

    private static HashSet<Integer> keysDown = new HashSet<Integer>();
    private static HashSet<Integer> buttonsDown = new HashSet<Integer>();
    private static HashSet<Integer> previousKeysDown = new HashSet<Integer>();
    private static HashSet<Integer> previousButtonsDown = new HashSet<Integer>();

    /**
     * The listeners run on the event thread, so the sets are only changed while holding the
     * class lock.
     */
    private static synchronized void setDown(HashSet<Integer> down, int code, boolean isDown) {
        if (isDown)
            down.add(code);
        else
            down.remove(code);
    }

    public static void initialize(GLCanvas canvas, JFrame window) {
        KeyAdapter keys = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                setDown(keysDown, e.getKeyCode(), true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                setDown(keysDown, e.getKeyCode(), false);
            }
        };
        MouseAdapter buttons = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setDown(buttonsDown, e.getButton(), true);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                setDown(buttonsDown, e.getButton(), false);
            }
        };
        canvas.addKeyListener(keys);
        canvas.addMouseListener(buttons);
        window.addKeyListener(keys);
        window.addMouseListener(buttons);
    }

    /**
     * Ends the step: what is down now becomes the previous step's state.
     */
    public static synchronized void update() {
        previousKeysDown = new HashSet<Integer>(keysDown);
        previousButtonsDown = new HashSet<Integer>(buttonsDown);
    }
}
