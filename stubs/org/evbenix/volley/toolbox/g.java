// Stand-in for the Volley image loader the Virgo ad SDK bundles (relocated and obfuscated: g is the
// ImageLoader, g.c a request, g.d its listener). Requests load nothing; ad images stay empty.
package org.evbenix.volley.toolbox;

import android.widget.ImageView;

public class g {

    /** A request for one image; a() cancels it. */
    public static class c {
        public void a() {
        }
    }

    /** Puts a loaded image into a view. */
    public static class d {
        final ImageView view;

        d(ImageView view) {
            this.view = view;
        }
    }

    /** Listener for view, with default and error image resources (0: none); nothing loads, so neither is set. */
    public static d a(ImageView view, int defaultImageRes, int errorImageRes) {
        return new d(view);
    }

    public c a(String url, d listener) {
        return new c();
    }
}
