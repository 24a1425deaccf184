// Stand-in for the melravik framework's token data (not available): the user a token was given to.
package com.melravik.model;

public class TokenBean {
	private final String userId;

	public TokenBean(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
