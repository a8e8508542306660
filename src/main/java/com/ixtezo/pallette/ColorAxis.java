/*
 * Six color channels, three HSV and three RGB, selectable as shader axes.
 */
package com.ixtezo.pallette;

public enum ColorAxis {
    HUE,
    SAT,
    VAL,
    RED,
    GREEN,
    BLUE;
}
