/*
 * Serializable record of one photo: a numeric id, its path and the name of the folder that holds
 * it. It is filled either by the full constructor or by setters after the empty one.
 */
package com.bean;

import java.io.Serializable;

/**
 * 照片信息实体类
 */
public class PhotoInfo implements Serializable {
	/** 照片ID **/
	private long _id;
	/** 照片路径 **/
	private String _path;
	/** 照片所在文件夹名字 **/
	private String parentName;

	/**
	 * Fields start as id 0, with a null path and a null folder name.
	 */
	public PhotoInfo() {
		super();
	}

	public PhotoInfo(long _id, String _path, String parentName) {
		super();
		this._id = _id;
		this._path = _path;
		this.parentName = parentName;
	}

	public String getParentName() {
		return parentName;
	}

	public long get_id() {
		return _id;
	}

	public String get_path() {
		return _path;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void set_path(String _path) {
		this._path = _path;
	}

	@Override
	public String toString() {
		return "PhotoInfo{" +
				"_id=" + _id +
				", _path='" + _path + '\'' +
				", parentName='" + parentName + '\'' +
				'}';
	}
}
