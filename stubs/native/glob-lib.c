/* Stand-in for the app's native library "glob-lib", which is not part of this source tree.
 * MyApplication loads it and no Java code declares a native method, so it is empty. */
