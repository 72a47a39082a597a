/*
 * One file part of a form upload: the file name, the File itself, the form parameter name and the
 * content type. All four are set in the constructor, and no method changes them afterwards.
 */
package com.hq88.celsp.model;

import java.io.File;

public class FormFile {
	private String filename;
	private File file;
	private String paramName;
	private String contentType;

	public FormFile(String filename, File file, String paramName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.paramName = paramName;
		this.contentType = contentType;
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParamName() {
		return paramName;
	}

	public String getContentType() {
		return contentType;
	}
}
