/*
 * Holds the logged-in user in one process-wide instance; logout only drops the reference, and
 * getUID is null while nobody is logged in.
 */
package com.dalvebex.didist.utils;

import com.dalvebex.didist.entity.User;

/**
 * 当前登录的学生
 */
public class UserManager {
	private static final UserManager INSTANCE = new UserManager();
	private User user;

	public static UserManager getInstance() {
		return INSTANCE;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getUID() {
		return user == null ? null : user.getUid();
	}

	public void logout() {
		user = null;
	}
}
