/*
 * Saves one Java-serialized object to a file path and reads it back, printing and swallowing every
 * exception instead of throwing.
 */
package com.dalvebex.didist.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCache {
	public static Object file2Object(String file) {
		FileInputStream inputStream = null;
		ObjectInputStream objectInputStream = null;
		Object obj = null;
		try {
			inputStream = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(inputStream);
			// Returns null when the file is missing or unreadable, or its class cannot be
			// resolved; callers cannot tell that apart from a stored null.
			obj = objectInputStream.readObject();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	public static void object2File(Object obj, String file) {
		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// Creates or truncates the file. The object graph must be Serializable, or writeObject
			// throws and a partial file may remain.
			fileOutputStream = new FileOutputStream(new File(file));
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(obj);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
