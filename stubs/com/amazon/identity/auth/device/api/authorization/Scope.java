// Stand-in for Login with Amazon: a permission scope asked for at sign-in.
package com.amazon.identity.auth.device.api.authorization;

public class Scope {
    private final String name;

    Scope(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
