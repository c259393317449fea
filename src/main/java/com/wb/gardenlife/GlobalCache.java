/*
 * Process-wide singleton that remembers the logged-in user and the list of users who have logged
 * in. Each is kept in memory and mirrored in its own private preferences file. login writes the
 * current user and adds or replaces that user in the list. getUser and getUserList reload from
 * preferences when the in-memory copy is missing, and logout clears only the current user. Its
 * fields are read through BaseApplication.getInst(), so the first getInst() call must come after
 * the application's onCreate has set that instance.
 */
package com.wb.gardenlife;

import android.content.Context;
import android.content.SharedPreferences;

import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.utils.ListUtil;
import com.wb.gardenlife.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalCache {
	private static GlobalCache mCache;
	private static final String CACHE_USER = "garden_cache_user";
	private static final String CACHE_USER_LIST = "garden_cache_user_list";
	private static final String CACHE_SETTINGS = "garden_cache_settings";
	public static final int UNINIT = -1;
	private SharedPreferences mUserPrefs = BaseApplication.getInst()
			.getSharedPreferences(CACHE_USER, Context.MODE_PRIVATE);
	private SharedPreferences mUserListPrefs = BaseApplication.getInst()
			.getSharedPreferences(CACHE_USER_LIST, Context.MODE_PRIVATE);
	private SharedPreferences mSettingsPrefs = BaseApplication.getInst()
			.getSharedPreferences(CACHE_SETTINGS, Context.MODE_PRIVATE);

	private User mUser;
	private List<User> mUserList;

	private GlobalCache() {
	}

	public static GlobalCache getInst() {
		if (mCache == null) {
			synchronized (GlobalCache.class) {
				if (mCache == null) {
					mCache = new GlobalCache();
				}
			}
		}
		return mCache;
	}

	public void logout() {
		getInst().mUserPrefs.edit().clear().commit();
		mUser = null;
	}

	public User getUser() {
		if (getInst().mUser == null) {
			getInst().mUser = (User) SharedPreferencesUtils.getObject(
					getInst().mUserPrefs, Constants.CURRENT_USER, null);
		}
		return getInst().mUser;
	}

	public void login(User user) {
		if (user != null) {
			getInst().mUser = user;
			SharedPreferencesUtils.putObject(getInst().mUserPrefs,
					Constants.CURRENT_USER, user);
			User currUser = checkUserIsExist(user);
			if (currUser == null) {
				setUserList(user);
			} else {
				// An equal entry is replaced by removing the stored object and appending the new
				// one. The user therefore moves to the end of the list, and the saved copy of the
				// list is rewritten.
				getUserList().remove(currUser);
				getUserList().add(user);
				SharedPreferencesUtils.putObject(getInst().mUserListPrefs,
						Constants.CURRENT_USER_LIST, getInst().mUserList);
			}
		}
	}

	public boolean isLoggedIn() {
		return getInst().getUser() != null;
	}

	public User checkUserIsExist(User user) {
		if (!ListUtil.isEmpty(getInst().getUserList())) {
			for (User ur : getInst().getUserList()) {
				if (ur.equals(user)) {
					return ur;
				}
			}
		}
		return null;
	}

	public List<User> getUserList() {
		// An empty list counts as missing too, so an empty in-memory list is reloaded from
		// preferences on every call. A new ArrayList is the fallback when nothing is stored.
		if (ListUtil.isEmpty(getInst().mUserList)) {
			getInst().mUserList = (List<User>) SharedPreferencesUtils.getObject(
					getInst().mUserListPrefs, Constants.CURRENT_USER_LIST,
					new ArrayList<User>());
		}
		return getInst().mUserList;
	}

	public void setUserList(User user) {
		if (getInst().mUserList == null) {
			getInst().mUserList = getInst().getUserList();
		}
		getInst().mUserList.add(user);
		SharedPreferencesUtils.putObject(getInst().mUserListPrefs,
				Constants.CURRENT_USER_LIST, getInst().mUserList);
	}

}
