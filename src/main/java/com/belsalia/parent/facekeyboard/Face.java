/*
 * Describes one face entry: the text inserted into the input, a drawable resource id, and the
 * drawable name used to look that id up.
 */
package com.belsalia.parent.facekeyboard;

/**
 * 表情实体类
 * 
 */
public class Face {
	private String faceName;
	/**
	 * Zero when no drawable has the looked-up name, since getIdentifier returns 0 in that case.
	 */
	private int faceImageId;
	private String faceImageName;



	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public int getFaceImageId() {
		return faceImageId;
	}

	public void setFaceImageId(int faceImageId) {
		this.faceImageId = faceImageId;
	}

	public String getFaceImageName() {
		return faceImageName;
	}

	public void setFaceImageName(String faceImageName) {
		this.faceImageName = faceImageName;
	}



}
