/*
 * Single callback method, tellMainActivity, taking no arguments and returning nothing.
 */
package com.welvabex.interfaces;

public interface ShowDialog {
    public void tellMainActivity();
}
