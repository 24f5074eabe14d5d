/*
 * Copies an input stream into the file at destination in 1 KB chunks; the stream is given at
 * construction and read by moveIt.
 */
package com.app.screencapture;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover
{
	InputStream inputStream;
	String destination;
	
	public FileMover(InputStream inputStream,String destination)
	{
		this.inputStream	= inputStream;
		this.destination	= destination;
	}
	public void moveIt() throws IOException{
		File file	= new File(destination);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		byte[] buffer = new byte[1024];
		
		int len;
		try {
			while ((len = inputStream.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// The output file is closed even when reading or writing fails; the input stream is
			// not closed here.
			out.close();
		}
	}
}
