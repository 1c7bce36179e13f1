/*
 * Reads a whole text file into a String, and writes a String over a file after creating any
 * missing parent directories. Both methods copy through an 8192-char buffer. They report failure
 * by logging and returning null or false rather than by throwing IOException.
 */
package com.calvoria.music.storage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

public final class FileUtil {
    /**   
	 * 
	 * <p>
	 * Description: read file
	 * <p>
	 * @param file
	 * @param encoding
	 * @return  String
	 */
	public static String readFile(File file, String encoding) {
		
		
		String cotent = null;
		final int size = 8192;
		// A missing file returns null without logging anything; null is also returned when reading
		// fails partway.
		if (file.exists()) {
			StringWriter stringWriter = new StringWriter();
			InputStreamReader isr = null;
			BufferedReader reader = null;
			BufferedWriter writer = null;
			try {
				// A null encoding falls back to the platform default charset.
				if (encoding == null) {
					isr = new InputStreamReader(new FileInputStream(file));
				} else {
					isr = new InputStreamReader(new FileInputStream(file),
							encoding);
				}

				reader = new BufferedReader(isr);

				writer = new BufferedWriter(stringWriter);
				int charsRead;

				char[] chars = new char[size];
				while ((charsRead = reader.read(chars, 0, size)) != -1) {
					writer.write(chars, 0, charsRead);
				}
				writer.flush();
				cotent = stringWriter.toString();
			} catch (FileNotFoundException e) {
				ErrorLogger.logException();
			} catch (IOException e) {
				ErrorLogger.logException();
			} finally {
				// Outer wrappers are closed before inner ones; a close failure is logged and does
				// not change the returned content.
				try {
					if (writer != null) {
						writer.close();
					}
					if (reader != null) {
						reader.close();
					}
					if (isr != null) {
						isr.close();
					}
					stringWriter.close();
				} catch (IOException e) {
					ErrorLogger.logException();
				}

			}
		}
		return cotent;
	}
    
    /**   
	 * 
	 * <p>
	 * Description: write file
	 * <p>
	 * @param file
	 * @param cotent
	 * @return  boolean
	 */
	public static boolean writeFile(File file, String cotent) {

		boolean succ = false;
		final int size = 8192;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		try {
			// Whether anything is written is decided by the exists check below, not by the return
			// value of ensureFileExists.
			if (!file.exists()) {
				ensureFileExists(file);
			}
			int charsReadSum = 0;
			if (file.exists()) {

				reader = new BufferedReader(new StringReader(cotent));

				// Opened with append set to false, so any existing content is replaced.
				writer = new BufferedWriter(new FileWriter(file, false));

				int charsRead;

				char[] chars = new char[size];
				while ((charsRead = reader.read(chars, 0, size)) != -1) {
					writer.write(chars, 0, charsRead);
					charsReadSum += charsRead;
				}
				writer.flush();
			}
			// Success means every char of cotent was copied. If the file still does not exist,
			// charsReadSum stays 0, so only an empty cotent counts as success.
			if (cotent.length() == charsReadSum) {
				succ = true;
			}
		} catch (IOException e) {
			ErrorLogger.logException();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				ErrorLogger.logException();
			}

		}
		return succ;
	}
    /**   
	 * 
	 * <p>
	 * Description: make sure file exist
	 * <p>
	 * @param file
	 * @return  boolean
	 */
	private static boolean ensureFileExists(File file) {
		File parentFile = null;
		boolean succ = true;

		// Parent directories are created only when the file is missing. If mkdirs fails, no
		// attempt is made to create the file and false is returned.
		if (!file.exists()) {
			parentFile = file.getParentFile();

			if (!parentFile.exists()) {
				succ = parentFile.mkdirs();

			}
		}
		if (succ) {
			if (!file.exists()) {
				try {
					succ = file.createNewFile();
				} catch (IOException e) {
					ErrorLogger.logException();
					succ = false;
				}

			}
		}
		return succ;
	}
}
