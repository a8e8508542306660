/*
 * Holds one serializable drawing action as public fields: a kind byte, an x/y point in shorts,
 * tmd, cuxi, colorint, pinghuadu, the paired arrays xpx and xpy, and a duration.
 */
package com.ixtezo.structure;

import java.io.Serializable;

public class DrawAction implements Serializable{

	public byte kind;
	public short x;
	public short y;
	public byte tmd;
	public float cuxi;
	public int colorint;
	public byte pinghuadu;
	public short[] xpx;
	public short[] xpy;
	/**
	 * The first constructor leaves this at 0; only the second sets it.
	 */
	public int duration=0;

	public DrawAction(byte kind, short x, short y, byte tmd, float cuxi,
			int colorint, byte pinghuadu,short[] xpx ,short[] xpy) {
		super();
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.tmd = tmd;
		this.cuxi = cuxi;
		this.colorint = colorint;
		this.pinghuadu=pinghuadu;
		// The arrays are kept by reference, so later changes the caller makes to them show up
		// here.
		this.xpx=xpx;
		this.xpy=xpy;
		this.duration=0;
	}

public DrawAction(byte kind, short x, short y, byte tmd, float cuxi,
		int colorint, byte pinghuadu,short[] xpx ,short[] xpy,int duration) {
	super();
	this.kind = kind;
	this.x = x;
	this.y = y;
	this.tmd = tmd;
	this.cuxi = cuxi;
	this.colorint = colorint;
	this.pinghuadu=pinghuadu;
	this.xpx=xpx;
	this.xpy=xpy;
	this.duration=duration;
}


}
