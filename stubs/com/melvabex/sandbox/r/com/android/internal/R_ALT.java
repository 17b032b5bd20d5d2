// Stand-in for the sandbox engine's mirror of com.android.internal.R: the Window styleable that
// LauncherActivity reads from a game activity's theme. Here it holds only the public
// android:windowFullscreen attribute, at index 0.
package com.melvabex.sandbox.r.com.android.internal;

public class R_ALT {

    public static class styleable {
        public static final IntArrayField Window = new IntArrayField(new int[]{android.R.attr.windowFullscreen});
        public static final IntField Window_windowFullscreen = new IntField(0);
    }

    public static class IntArrayField {
        private final int[] value;

        IntArrayField(int[] value) {
            this.value = value;
        }

        public int[] get() {
            return value;
        }
    }

    public static class IntField {
        private final int value;

        IntField(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }
    }
}
