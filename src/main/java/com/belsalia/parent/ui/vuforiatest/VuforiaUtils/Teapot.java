/*
 * Builds the vertex, texture-coordinate and normal buffers of a mesh from a data object, or from
 * small built-in arrays when it gets null, and stores the vertex count beside them. The index
 * buffer always holds the single index 0, whichever constructor runs. A renderer reads the buffers
 * and counts back through getBuffer, getNumObjectVertex and getNumObjectIndex, which MeshObject
 * declares.
 */
package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

import java.nio.Buffer;

public class Teapot extends MeshObject {
	private Buffer mVertBuff; //顶点矩阵
	private Buffer mTexCoordBuff; //纹理坐标
	private Buffer mNormBuff; //法线
	private Buffer mIndBuff; //顶点索引
	
	private int indicesNumber = 0; //存储模型索引数目的变量 
	private int verticesNumber = 0; //存储模型顶点数目的变量
	
	public Teapot(){
		setVerts(null);
		setTexCoords(null);
		setNorms(null);
		setIndices();
	}

	public Teapot(data da){
		setVerts(da);
		setTexCoords(da);
		setNorms(da);
		setIndices();
	}

	
	// 初始化模型顶点
	private void setVerts(data d){
		if(d != null){
			mVertBuff = fillBuffer(d.meiyuVerts);
			verticesNumber = d.meiyuNumVerts;
		}else {
			double[] TEAPOT_VERTS = { 11.2222, 0.1103, 20.030291 }; 
			mVertBuff = fillBuffer(TEAPOT_VERTS);
			verticesNumber = TEAPOT_VERTS.length / 3;
		}
		//设置顶点坐标缓存，将该应用程序的数据拷贝到本地空间
	}

	// 初始化纹理坐标
	private void setTexCoords(data d){
		if(d != null){
			mTexCoordBuff = fillBuffer(d.meiyuTexCoords);
		}else {
			double[] TEAPOT_TEX_COORDS = {0.608828, 0 }; 
			mTexCoordBuff = fillBuffer(TEAPOT_TEX_COORDS);
		}
	}

	// 初始化法线
	private void setNorms(data d){
		if (d != null) {
			mNormBuff = fillBuffer(d.meiyuNormals);
		}else {
			double[] TEAPOT_NORMS = { -0.964496, 0, 0 };
			mNormBuff = fillBuffer(TEAPOT_NORMS);
		}
	}

	// 初始化顶点索引
	private void setIndices(){
		// Both constructors share this, so indicesNumber is always 1.
		short[] TEAPOT_INDICES = { 0 };
		mIndBuff = fillBuffer(TEAPOT_INDICES);
		indicesNumber = TEAPOT_INDICES.length;

	}
	
	public int getNumObjectIndex(){
		return indicesNumber; //获取模型索引数目的变量
	}
	public int getNumObjectVertex(){
		return verticesNumber; //获取模型定点数目的变量
	}
	/**
	 * Only the three listed types are handled; any other type falls to default and returns null.
	 */
	public Buffer getBuffer(BUFFER_TYPE bufferType){
		Buffer result = null;
		switch (bufferType){
			case BUFFER_TYPE_VERTEX: 
				result = mVertBuff; 
				break;
			case BUFFER_TYPE_TEXTURE_COORD: 
				result = mTexCoordBuff; 
				break;
			case BUFFER_TYPE_NORMALS: 
				result = mNormBuff; 
				break;
			default: break;
		}
		return result;
	}

}
