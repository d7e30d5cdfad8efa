package edu.brilevan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Static registry of all game objects, grouped by name. New objects wait in a pending list until
 * the next update, so adding during an update never changes the map being iterated.
 */
public class ObjectManager
{
	private static HashMap<String, ArrayList<GameObject>> gameObjects = new HashMap<String, ArrayList<GameObject>>();
	private static LinkedList<GameObject> objectsToAdd = new LinkedList<GameObject>();
	
	// PUBLIC METHODS
	
	// Adds a game object to the list of objects to be added the next update loop.
	// object: The object to add
	// Returns: void
	public static void addGameObject(GameObject object)
	{
		// push adds at the front, so pending objects enter the map in reverse order of addition.
		objectsToAdd.push(object);
	}
	
	// Adds multiple game objects to the list of objects to be added the next update loop.
	// objects: The objects to add
	// Returns: void
	public static void addGameObjects(GameObject... objects)
	{
		for(GameObject o : objects)
			addGameObject(o);
	}
	
	private static void addGameObjectToMap(GameObject object)
	{
		if(object != null)
		{
			String name = object.getName();		
			
			// One list per name, because several objects may share a name.
			if(!gameObjects.containsKey(name))
				gameObjects.put(name, new ArrayList<GameObject>());

			gameObjects.get(name).add(object);
		}
	}
	
	// Gets the first gameobject with the specified name or NULL if an object with that name doesn't exist
	// Name: Name of the object
	// Returns: GameObject
	public static GameObject getGameObjectByName(String name)
	{	
		// Live objects win over pending ones. A pending object is returned only if no live object
		// has the name.
		if(gameObjects.containsKey(name) && gameObjects.get(name).size() > 0)
			return gameObjects.get(name).get(0);
		else
			for(GameObject obj : objectsToAdd)
				if(obj.getName().equals(name))
					return obj;
		
		return null;
	}

	// Gets a list of gameobjects with the specified name
	// Name: Name of the object
	// Returns: Arraylist of gameobjects
	public static ArrayList<GameObject> getGameObjectsByName(String name)
	{	
		ArrayList<GameObject> objs = gameObjects.get(name);
		
		if (objs == null)
			objs = new ArrayList<GameObject>();
		else
			objs = new ArrayList<GameObject>(objs);
		
		if (objectsToAdd.size() != 0)
			for(GameObject obj : objectsToAdd)
				if(obj.getName().equals(name))
					objs.add(obj);
			
		return objs;

	}
	
	// Clears all game object data
	public static void clearData()
	{
		// Only live objects are dropped and none are destroyed. Pending objects stay and still
		// enter on the next update.
		gameObjects.clear();
	}
	
	// Kills every object with the specified name
	// Name: Name of the object
	// Returns: void
	public static void removeAllObjectsByName(String name)
	{
		ArrayList<GameObject> matches = getGameObjectsByName(name);
		if (matches != null)
			for(GameObject obj : matches)
				obj.kill();
	}
	

	// PUBLIC STATIC METHODS
	
	// Removes every object.
	// Returns: void
	public static void removeAllObjects()
	{
		// Live objects are only marked here. They leave the map and are destroyed during the next
		// update.
		for(Map.Entry<String, ArrayList<GameObject>> entry : gameObjects.entrySet())
		{
			Iterator<GameObject> iter = entry.getValue().iterator();
			
			while(iter.hasNext())
			{
				GameObject obj = iter.next();
				obj.kill();
			}
		}
		
		// Pending objects are killed and dropped here, so they never reach update or destroy.
		for(GameObject obj : objectsToAdd)
			obj.kill();
		
		objectsToAdd.clear();
	}
	
	// Moves all game objects in objectsToAdd to gameObjects and clears objectsToAdd
	// Returns: void
	public static void insertAddedGameObjects()
	{
		for(GameObject o : objectsToAdd)
			addGameObjectToMap(o);
		
		objectsToAdd.clear();
	}
	
	// Updates all game objects and manages when objects should be removed
	// Returns: void
	public static void update(float dt)
	{
		// Objects added since the last frame join before this frame's updates. An object added
		// during an update therefore first updates in the following frame.
		insertAddedGameObjects();
		
		// Two passes per name: everything updates first, then the dead are removed. An object
		// killed by another during this pass is skipped if not yet updated, and is removed in the
		// same frame.
		for(Map.Entry<String, ArrayList<GameObject>> entry : gameObjects.entrySet())
		{
			Iterator<GameObject> iter = entry.getValue().iterator();
			
			while(iter.hasNext())
			{
				GameObject obj = iter.next(); 
				
				if(!obj.pause && !obj.isDead())
					obj.update(dt);
			}
			
			iter = entry.getValue().iterator();
			while(iter.hasNext())
			{
				GameObject obj = iter.next();
				if(obj.isDead())
				{
					// Removing through the iterator avoids the ConcurrentModificationException a
					// direct list removal would throw here.
					iter.remove();
					obj.destroy();
				}
			}
		}
	}
	
	// Initializes all gameobjects
	// Returns: void
	public static void initializeAllObjects()
	{
		for(Map.Entry<String, ArrayList<GameObject>> entry : gameObjects.entrySet())
		{
			Iterator<GameObject> iter = entry.getValue().iterator();
			
			while(iter.hasNext())
				iter.next().initialize();
		}
	}
	
	public static void pauseAllObjects()
	{
		for(Map.Entry<String, ArrayList<GameObject>> entry : gameObjects.entrySet())
		{
			Iterator<GameObject> iter = entry.getValue().iterator();
			
			while(iter.hasNext())
				iter.next().pause();
		}
	}
	
	public static void unpauseAllObjects()
	{
		for(Map.Entry<String, ArrayList<GameObject>> entry : gameObjects.entrySet())
		{
			Iterator<GameObject> iter = entry.getValue().iterator();
			
			while(iter.hasNext())
				iter.next().unpause();
		}
	}
}
