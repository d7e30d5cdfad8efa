/*
 * Lets an object report whether it is dead and be killed.
 */
package edu.brilevan;

public interface Killable 
{
	public boolean isDead();
	public void kill();
}
