// Stand-in for the melravik web framework's base of the APIs that need a token; the API service checks it.
package com.melravik.web.api.impl;

public abstract class AbstractAuthApi extends AbstractApi {
}
