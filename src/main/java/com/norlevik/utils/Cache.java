package com.norlevik.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Global static in-memory map, optionally mirrored to files for byte data. Entries live until
 * clearAll runs.
 */
public class Cache {
	
	private static final boolean ENABLE = true;
	private static final boolean ENABLE_FILE = true;
	
	private static HashMap<String, Object> cacheMap = new HashMap<String, Object>();
	
	/**
	 * Insere o valor fornecido no cache com a chave fornecida. O cache é global, portanto deve ser utilizado com cautela, evitando vazamento de memória.
	 * @param value
	 */
	public static final void put(String value, String key) {
		// A null key or null value is ignored. Note the argument order: value first, then key.
		if(ENABLE && key != null && value != null){
			try{
				cacheMap.put(key, value);
			} catch(Exception ex) {
			}
		}
	}
	
	public static final void put(String value, Object... key) {
		put(value, resolveToKey(key));
	}
	
	/**
	 * Obtem o valor do cache para a chave fornecida.
	 * @param key
	 * @return
	 */
	public static final String get(String key){
		try {
			String s = (String) cacheMap.get(key);
			// An empty stored string is returned as null. A non-String entry, such as putFile
			// bytes, fails the cast and also gives null.
			return "".equals(s) ? null : s;
		} catch (Exception ex) {
		}
		return null;
	}
	
	public static final String get(Object... key){
		return get(resolveToKey(key));
	}
	
	/**
     * Limpa o cache de todos os elementos
     */
    public static void clearAll() {

        // Only the memory map is cleared. Files written by putFile remain.
        if (cacheMap != null) cacheMap.clear();
    }
	
	/**
	 * Joins String and String[] parts with no separator and skips every other type and null. So
	 * ("a","bc") and ("ab","c") give the same key.
	 */
	private static final String resolveToKey(Object... objs){
		StringBuffer buf = new StringBuffer();
		for (Object v : objs) {
			if(v != null){
				if(v instanceof String){
					buf.append(v);
				} else if(v instanceof String[]) {
					String[] varray = (String[]) v;
					for (int i = 0; i < varray.length; i++) {
						buf.append(varray[i]);
					}
				}
			}
		}
		return buf.toString();
	}
	
	/**
	 * Guarda os bytes em memória e em arquivo, nomeado pelo último segmento da chave.
	 * @param key
	 * @param fileBytes
	 * @throws IOException
	 */
	public static final void putFile(String key, byte[] fileBytes, Context context) throws IOException {
		if(ENABLE_FILE){
			
			// The file name is the text after the last '/', or the whole key when there is none.
			String fileName = key.substring(key.lastIndexOf("/") + 1, key.length());
			
			cacheMap.put(key, fileBytes);
			
			// Files go in the app-private "dex" directory.
			File tmpDir = context.getDir("dex", 0);
			File file = new File(tmpDir, fileName);
			
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
			try {
				dos.write(fileBytes);
				dos.flush();
			} finally {
				dos.close();
			}
		}
	}
	
	public static final byte[] getFile(String key, Context context){
		
		Object v = cacheMap.get(key);
		byte[] fileBytes;
		
		if(v != null) {
			// A key stored by put holds a String, and this cast then throws.
			fileBytes = (byte[]) v;
		} else {
			
			String fileName = key.substring(key.lastIndexOf("/") + 1, key.length());
			
			if(fileName != null){
				try{
					 File tmpDir = context.getDir("dex", 0);
					 File file = new File(tmpDir, fileName);
			
					 DataInputStream dis = new DataInputStream(new FileInputStream(file));
					 // The buffer is sized to the file's current length. Any read failure falls
					 // through to null.
					 try {
						 fileBytes = new byte[(int) file.length()];
						 dis.readFully(fileBytes);
						 return fileBytes;
					 } finally {
						 dis.close();
					 }
				} catch(Exception ex) {
					// nothing, return null;
				}
			}
			
			fileBytes = null;

		}
		
		return fileBytes;
	}
}
