/*
 * Turns an object into an in-memory zip with one entry of Java-serialized data, and back. unzip
 * reads only the first entry, whatever its name. Both print any failure and return null rather
 * than throw.
 */
package org.raltenor.commons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ByteArrayZipper {

	public static byte[] zip (Object obj) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ZipOutputStream zos  = new ZipOutputStream(baos);
			zos.putNextEntry(new ZipEntry("zipper"));
			ObjectOutputStream out = new ObjectOutputStream(zos);
			out.writeObject(obj);
			out.flush();
			zos.closeEntry();

			// Copied before close, so the bytes hold the entry but not the central directory;
			// unzip's ZipInputStream reads entries in stream order and does not need it.
			byte []b = baos.toByteArray();
			out.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Object unzip (byte []b) {
		Object obj = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			ZipInputStream zi = new ZipInputStream(bais);
			zi.getNextEntry();
			ObjectInputStream ois = new ObjectInputStream(zi);
			obj = ois.readObject();
			zi.closeEntry();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
