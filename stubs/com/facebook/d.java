// Stand-in for an obfuscated Facebook SDK interface (com.facebook.d) that the Google Play pay
// classes implement; they call none of its members, so it has none.
package com.facebook;

public interface d {
}
