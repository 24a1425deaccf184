// Stand-in for the melravik framework's token utility (not available): a signed JWT carrying the user id, signed with a key made at start.
package com.melravik.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.melravik.model.TokenBean;

import java.util.Date;
import java.util.UUID;

public class TokenUtils {
	private static final Algorithm ALGORITHM = Algorithm.HMAC256(UUID.randomUUID().toString());

	public static String getToken(TokenBean bean, long ttlMillis) {
		return JWT.create().withClaim("userId", bean.getUserId())
				.withExpiresAt(new Date(System.currentTimeMillis() + ttlMillis)).sign(ALGORITHM);
	}

	public static TokenBean getTokenData(String token) {
		try {
			return new TokenBean(JWT.require(ALGORITHM).build().verify(token).getClaim("userId").asString());
		} catch (Exception e) {
			return null;
		}
	}

	public static String getTokenDataUserId(String token) {
		TokenBean bean = getTokenData(token);
		return bean == null ? null : bean.getUserId();
	}
}
