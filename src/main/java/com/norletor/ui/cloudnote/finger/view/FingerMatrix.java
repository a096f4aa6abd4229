/*
 * Tracks the bounding box of a handwritten path. init collapses the box to one point, and setX and
 * setY then widen it as points arrive. For example, init(10, 20), then setX(5), setX(30), setX(-2)
 * gives minX 5 and maxX 30; the negative value is ignored.
 */
package com.norletor.ui.cloudnote.finger.view;

/**
 * 获取手写路径边框
 */
public class FingerMatrix 
{
	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - [ 变量设置 ] - - - - - - - - - - - - - - - -
	private float  maxX = 0; 
	private float  maxY = 0;
	private float  minX = 0; 
	private float  minY = 0;
	
	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - [ 属性设置 ] - - - - - - - - - - - - - - - -
	public float getMaxX()           { return this.maxX; }
	public float getMaxY()           { return this.maxY; }
	public float getMinX()           { return this.minX; }
	public float getMinY()           { return this.minY; }
	// 重置边框
	public void init(float x,float y)
	{
		this.minX = this.maxX = x;
		this.minY = this.maxY = y;
	}
	public void setX(float x)
	{
		// Negative coordinates never extend the box, so minX stays at 0 or above once init has
		// been given a value that is not negative.
		if( x < 0 ) return;
		if( this.maxX == this.minX )
		{
			if(x > this.maxX){
				this.maxX = x;
			}else if(x < this.minX){
				this.minX = x;
			}
		}
		else
		{
			// While maxX is greater than minX, a value above maxX is also above minX, so this
			// branch grows the box exactly as the equal-bounds branch does; values inside the box
			// change nothing.
			if( x > this.maxX && x > this.minX )     this.maxX = x;
			else if( x < this.maxX && x < this.minX) this.minX = x;
		}
	}
	public void setY(float y)
	{
		// Negative y values are ignored in the same way as negative x values.
		if( y < 0 ) return;
		if( this.maxY == this.minY )
		{
			if(y > this.maxY){
				this.maxY = y;
			}else if(y < this.minY){
				this.minY = y;
			}
		}
		else
		{
			if( y > this.maxY && y > this.minY )     this.maxY = y;
			else if( y < this.maxY && y < this.minY) this.minY = y;
		}
	}
}
