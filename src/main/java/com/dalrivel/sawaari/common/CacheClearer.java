/*
 * Runnable that ImageLoader's handler posts after a delay, emptying both of that loader's caches
 * when it fires.
 */
package com.dalrivel.sawaari.common;

class CacheClearer implements Runnable {

    final ImageLoader imageLoader;

    CacheClearer(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void run() {
        imageLoader.clearCache();
    }
}
