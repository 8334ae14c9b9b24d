package com.mivinex.pingke.module.theme.fragments;

/** Work a theme page runs off the main thread (loading or reloading its list). */
public interface ThemeTask extends Runnable {
}
