// Stand-in for Login with Amazon: an interactive sign-in request, built on a RequestContext
// (Builder.a(scopes) adds scopes, a() builds).
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

public class AuthorizeRequest {
    final RequestContext requestContext;

    AuthorizeRequest(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public static class Builder {
        private final RequestContext requestContext;

        public Builder(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        public Builder a(Scope... scopes) {
            return this;
        }

        public AuthorizeRequest a() {
            return new AuthorizeRequest(requestContext);
        }
    }
}
