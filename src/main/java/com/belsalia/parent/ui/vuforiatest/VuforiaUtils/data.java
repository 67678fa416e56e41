/*
 * Mutable container of mesh arrays and a vertex count that Teapot reads when it builds its
 * buffers.
 */
package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

public class data {
	public double[] meiyuVerts = null;
	public double[] meiyuNormals = null;
	public double[] meiyuTexCoords = null;
	public int meiyuNumVerts;
	public String classLevel;
}
