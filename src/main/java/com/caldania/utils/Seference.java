/*
 * Keeps a most-recent-first list of saved accounts in one SharedPreferences file, under numbered
 * keys account_N, password_N and uid_N starting at 1. getContentList reads keys upward from 1 and
 * stops at the first missing or empty account, returning null rather than an empty list.
 * saveAccount reads that list, moves the given user to the front, and rewrites the whole file.
 */
package com.caldania.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存登录过的账号：最新的为 account_1/password_1/uid_1，较早的依次后移
 */
public class Seference {

	private static final String FILE = "account_file_name";
	private Context context;

	public Seference(Context context) {
		this.context = context;
	}

	public void saveAccount(String user, String pwd, String uid) {
		List<HashMap<String, String>> list = getContentList();
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
		}
		// Removes every earlier entry for the same user. Iterating backward keeps removals from
		// shifting indexes not yet visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get("account").equals(user)) {
				list.remove(i);
			}
		}
		HashMap<String, String> newest = new HashMap<String, String>();
		newest.put("account", user);
		newest.put("password", pwd);
		newest.put("uid", uid);
		// Example: stored [a, b], saving b gives [b, a], because b is removed first and then put
		// at position 1.
		list.add(0, newest);
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		// Clearing first means a shorter list leaves no stale higher-numbered keys behind.
		editor.clear();
		for (int i = 0; i < list.size(); i++) {
			editor.putString("account_" + (i + 1), list.get(i).get("account"));
			editor.putString("password_" + (i + 1), list.get(i).get("password"));
			editor.putString("uid_" + (i + 1), list.get(i).get("uid"));
		}
		editor.commit();
	}

	/**
	 * True when at least one account with a non-empty name is saved.
	 */
	public boolean isExitData() {
		return !"".equals(getPreferenceData(FILE, "account_1"));
	}

	public String getPreferenceData(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public String getContentPW(String key) {
		return getPreferenceData(FILE, key);
	}

	public List<HashMap<String, String>> getContentList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// An account saved with an empty name ends the scan, which hides it and every entry after
		// it.
		for (int i = 1; !"".equals(getPreferenceData(FILE, "account_" + i)); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("account", getPreferenceData(FILE, "account_" + i));
			map.put("password", getPreferenceData(FILE, "password_" + i));
			map.put("uid", getPreferenceData(FILE, "uid_" + i));
			list.add(map);
		}
		return list.isEmpty() ? null : list;
	}
}
