package edu.brilevan;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SoundManager {
	private static class Sound {
		Clip clip;
		
		boolean loop;
		
		String filename;
		
		public Sound(boolean loop, String filename) {
			this.loop = loop;
			this.filename = filename;
		}
		
		/**
		 * A clip kept open resumes from its current position, or, unless it loops, from the start once
		 * played through; stop closes it, so the next play reloads the file from the start.
		 */
		public void play() {
			if (clip != null) {
				if (!clip.isRunning() && playedThrough()) {
					clip.setFramePosition(0);
				}
				if (loop) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				}
				clip.start();
				return;
			}
			
			try {
				// The clip is kept only once it is open, so a failed load is tried again on the next
				// play.
				Clip newClip = AudioSystem.getClip();
				AudioInputStream audioInputStream = 
						AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(new File(filename))));
				
				newClip.open(audioInputStream);
				audioInputStream.close();
				clip = newClip;
				if (loop) {
					clip.loop(Clip.LOOP_CONTINUOUSLY);
				}
				clip.start();
			} catch (LineUnavailableException e) {
			} catch (FileNotFoundException e) {
				System.err.println("Could not find file: " + filename);
			} catch (UnsupportedAudioFileException e) {
				System.err.println(filename + " is not of a supported file format");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		public void stop() {
			if (clip != null) {
				clip.close();
				clip = null;
			}
		}
		
		public void pause() {
			if (clip != null) {
				clip.stop();
			}
		}
		
		/**
		 * A looping clip's frame position keeps counting past its length, so only a clip that
		 * doesn't loop can have played through.
		 */
		boolean playedThrough() {
			return !loop && clip.getFramePosition() >= clip.getFrameLength();
		}
	}
	
	/**
	 * Adding under an existing name replaces that entry.
	 */
	private static HashMap<String, Sound> sounds = new HashMap<String, SoundManager.Sound>();
	
	public static void addSoundEffect(String name, String filename) {
		sounds.put(name, new Sound(false, filename));
	}
	
	public static void addBackgroundSound(String name, String filename, boolean loop) {
		sounds.put(name, new Sound(loop, filename));
	}
	
	public static void playSoundEffect(String name) {
		// The name must already be added, or get returns null and play throws.
		sounds.get(name).play();
	}
	
	public static void pauseSoundEffect(String name) {
		sounds.get(name).pause();
	}
	
	public static void unpauseSoundEffect(String name) {
		sounds.get(name).play();
	}
	
	public static void stopSoundEffect(String name) {
		sounds.get(name).stop();
	}
	
	public static void playBackgroundSound(String name) {
		playSoundEffect(name);
	}
	
	public static void pauseBackgroundSound(String name) {
		pauseSoundEffect(name);
	}
	
	public static void unpauseBackgroundSound(String name) {
		playSoundEffect(name);
	}
	
	public static void stopBackgroundSound(String name) {
		stopSoundEffect(name);
	}
	
	public static void stopAllPlayingSounds() {
		for (Sound s : sounds.values()) {
			s.stop();
		}
	}
	
	/**
	 * Plays only the sounds whose clip is open and not played through, so sounds that were
	 * stopped, finished or never played stay silent.
	 */
	public static void unpauseAllPausedSounds() {
		for (Sound s : sounds.values()) {
			if (s.clip != null && !s.playedThrough()) {
				s.play();
			}
		}
	}
	
	public static void pauseAllPlayingSounds() {
		for (Sound s : sounds.values()) {
			s.pause();
		}
	}
	
	/**
	 * A new clip per call that is not kept in the map, so it cannot be paused or stopped here. It
	 * closes itself once played through.
	 */
	public static void playSound(String filename) {
		try {
			Clip clip = AudioSystem.getClip();
			AudioInputStream audioInputStream = 
					AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(new File(filename))));
			
			clip.open(audioInputStream);
			audioInputStream.close();
			clip.addLineListener(event -> {
				if (event.getType() == LineEvent.Type.STOP) {
					clip.close();
				}
			});
			clip.start();
		} catch (LineUnavailableException e) {
		} catch (FileNotFoundException e) {
			System.err.println("Could not find file: " + filename);
		} catch (UnsupportedAudioFileException e) {
			System.err.println(filename + " is not of a supported file format");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void clear(){
		// Entries are dropped without stopping them, so playing clips keep playing and can no
		// longer be reached.
		sounds.clear();
	}
	
	public static void clearAllSounds() {
		stopAllPlayingSounds();
		sounds.clear();
	}
}
