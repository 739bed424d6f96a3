/*
 * Reads and writes one account file under the external storage directory. saveUserInfo replaces
 * the file's contents with the list string. userMap splits the file on "#" and returns the
 * non-empty pieces under keys user0, user1 and so on.
 */
package com.caldania.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * SD卡上的账号文件，内容为 "user:pwd:uid#user:pwd:uid#…"
 */
public class UserInfo {

	private File file = new File(Environment.getExternalStorageDirectory(), "caldania/userinfo.txt");

	public void saveUserInfo(String user, String pwd, String uid, String list) {
		try {
			// Creates the parent folder before writing. Any write failure is only printed.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(list.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isFile() {
		return file.isFile();
	}

	public Map<String, String> userMap() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = in.read(data);
			in.close();
			// Math.max stops a -1 end-of-stream result from becoming a negative length.
			String[] users = new String(data, 0, Math.max(read, 0), "UTF-8").split("#");
			for (int i = 0; i < users.length; i++) {
				if (users[i].length() > 0) {
					// Keys come from the map's current size, so they stay consecutive when empty
					// pieces are skipped: "a##b" gives user0=a and user1=b.
					map.put("user" + map.size(), users[i]);
				}
			}
		} catch (IOException e) {
			// A read failure is printed, and whatever entries were already added are returned.
			e.printStackTrace();
		}
		return map;
	}
}
