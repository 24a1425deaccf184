// Stand-in for the melravik licence check (the licence server is not available): it always refuses.
package com.melravik.service;

import org.springframework.stereotype.Component;

@Component
public class AuthorizationService {

	public boolean isAuthorized() {
		return false;
	}
}
