package models;

import android.graphics.Path;

/**
 * One stroke of the drawing board. Compared by identity, so each stroke is its own map key.
 */
public class DrawPath extends Path {
}
