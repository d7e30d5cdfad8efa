package edu.brilevan;

import edu.brilevan.physics.PhysicsSystem;
import edu.brilevan.text.TextManager;

import javax.swing.JFrame;

public class Game {
	private static JFrame window;

	private static boolean quit = false;
	
	private static double elapsed = 0.0;
	
	private static long previous;
	
	public static boolean getQuit(){
		return quit;
	}
	
	private static float frametime = 1 / 60.0f;
	
	public static void initialize(int windowWidth, int windowHeight, int frameRate, GameLevel state){
		window = new JFrame("VG2");
		window.setSize(windowWidth, windowHeight);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Graphics.initialize(window, windowWidth, windowHeight, frameRate);
		InputManager.initialize(Graphics.getCanvas(), window);
		GameLevelManager.initialize(state);
		TextManager.init();
		window.setVisible(true);
		// A frameRate of 60 gives about 0.0167 s per step; a frameRate of 0 gives infinity, so the
		// step loop never runs.
		frametime = 1.0f / frameRate;
		// Seeds the clock so the first update measures from here rather than from zero.
		previous = System.nanoTime();
	}
	
	public static void update(){
		long time = System.nanoTime();
		// Nanoseconds to seconds, e.g. 16,666,667 ns is about 0.0167 s.
		double dt = (double) (time - previous) / 1000000000d;
		elapsed += dt;
		previous = time;
		
		// Run as many fixed-length steps as the elapsed time allows
		while (elapsed >= frametime) {
			// Any remainder shorter than one step stays in elapsed for the next call.
			elapsed -= frametime;
			ObjectManager.update(frametime);
			PhysicsSystem.update(frametime);
			GameLevelManager.update(frametime);
			InputManager.update();
			TextManager.update(frametime);
		}
	}
	
	public static void quit(){
		quit = true;
	}
	
	public static void destroy(){
		window.setVisible(false);
		window.dispose();
		System.exit(0);
	}
	
	public static void setWindowTitle(String title){
		window.setTitle(title);
	}
	
	public static int getWindowWidth(){
		return window.getWidth();
	}
	
	public static  int getWindowHeight(){
		return window.getHeight();
	}
}
