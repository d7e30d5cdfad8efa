/*
 * Mutable 2D float vector: instance methods change this vector in place, while the static add,
 * scale, subtract and reflect copy the left operand first and return a new vector, leaving their
 * inputs untouched.
 */
package edu.brilevan.math;

public class Vec2 
{
	private float x;
	private float y;

	public Vec2() 
	{
		this(0,0);
	}
	
	public Vec2(float x, float y) 
	{
		this.x = x;
		this.y = y;
	}

	public Vec2(Vec2 copy) 
	{
		x = copy.x;
		y = copy.y;
	}

	/**
	 * Reads only the first two entries; a shorter array throws.
	 */
	public Vec2(float[] values) 
	{
		x = values[0];
		y = values[1];
	}

	public void set(float newX, float newY) 
	{
		x = newX;
		y = newY;
	}

	public void set(Vec2 rhs) 
	{
		x = rhs.x;
		y = rhs.y;
	}

	public void add(Vec2 rhs) 
	{
		x += rhs.x;
		y += rhs.y;
	}

	public void subtract(Vec2 rhs) 
	{
		x -= rhs.x;
		y -= rhs.y;
	}

	public void scale(float scalar) 
	{
		x *= scalar;
		y *= scalar;
	}

	public void componentMultiply(Vec2 rhs) 
	{
		x *= rhs.x;
		y *= rhs.y;
	}

	public void negate() 
	{
		x *= -1.0f;
		y *= -1.0f;
	}
	
	public void normalize() 
	{
		float length = getLength();
		// A zero vector is left as is rather than divided by zero into NaN.
		if (length == 0.0f)
			return;

		x /= length;
		y /= length;
	}

	public float getLength() 
	{
		return (float) Math.sqrt((getLengthSquared()));
	}

	public float getLengthSquared() 
	{
		return x * x + y * y;
	}

	// Getters and Setters
	public float getX() 
	{
		return x;
	}

	public float getY() 
	{
		return y;
	}

	public void setX(float x) 
	{
		this.x = x;
	}

	public void setY(float y) 
	{
		this.y = y;
	}

	public static Vec2 add(Vec2 lhs, Vec2 rhs) 
	{
		Vec2 temp = new Vec2(lhs);
		temp.add(rhs);
		return temp;
	}

	public static Vec2 scale(Vec2 lhs, float scalar) 
	{
		Vec2 temp = new Vec2(lhs);
		temp.scale(scalar);
		return temp;
	}

	public static Vec2 subtract(Vec2 lhs, Vec2 rhs) 
	{
		Vec2 temp = new Vec2(lhs);
		temp.subtract(rhs);
		return temp;
	}

	public float dot(Vec2 rhs) 
	{
		return x * rhs.x + y * rhs.y;
	}

	public void reflect(Vec2 normal) 
	{
		// Reflects about normal via v - 2(v·n)n, which assumes normal has unit length; e.g. (1,-1)
		// off (0,1): dot is -1, the scaled normal is (0,-2), giving (1,1).
		float scale = 2 * this.dot(normal);
		Vec2 scaledNormal = scale(normal, scale);
		this.subtract(scaledNormal);
	}

	public static Vec2 reflect(Vec2 d, Vec2 normal) 
	{
		// Same formula as the instance reflect, but applied to a copy of d.
		float scale = 2 * d.dot(normal);
		Vec2 scaledNormal = scale(normal, scale);
		return subtract(d,scaledNormal);
	}

    @Override
    public String toString()
    {
        return "[ " + x + " , " + y + " ]";
    }
}
