// Stand-in for Login with Amazon: a sign-in the user (here: the stand-in) cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
