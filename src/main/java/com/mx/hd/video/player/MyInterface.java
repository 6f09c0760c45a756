package com.mx.hd.video.player;

/**
 * Lets MainActivity tell its fragment that a delete the user confirmed has gone through.
 */
public interface MyInterface {
    void myAction();
}
