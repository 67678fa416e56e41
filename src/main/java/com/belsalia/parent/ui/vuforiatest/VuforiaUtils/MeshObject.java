package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A 3D model as GL buffers: subclasses fill them from arrays and hand them out by type.
 */
public abstract class MeshObject {

	public enum BUFFER_TYPE {
		BUFFER_TYPE_VERTEX, BUFFER_TYPE_TEXTURE_COORD, BUFFER_TYPE_NORMALS, BUFFER_TYPE_INDICES
	}

	/** The values as floats in a direct buffer. */
	protected Buffer fillBuffer(double[] array) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(4 * array.length).order(ByteOrder.nativeOrder());
		for (double d : array) {
			buffer.putFloat((float) d);
		}
		buffer.rewind();
		return buffer;
	}

	/** The values as shorts in a direct buffer. */
	protected Buffer fillBuffer(short[] array) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(2 * array.length).order(ByteOrder.nativeOrder());
		for (short s : array) {
			buffer.putShort(s);
		}
		buffer.rewind();
		return buffer;
	}

	public abstract Buffer getBuffer(BUFFER_TYPE bufferType);
}
