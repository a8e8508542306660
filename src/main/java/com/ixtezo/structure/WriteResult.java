/*
 * Pairs a Bitmap with an int row count in one object.
 */
package com.ixtezo.structure;

import android.graphics.Bitmap;

public class WriteResult {

	public Bitmap bmp;
	public int rows;

	public WriteResult(Bitmap bmp, int rows) {
		super();
		this.bmp = bmp;
		this.rows = rows;
	}

}
