/*
 * Listener notified with the position of a clicked item.
 */
package com.welvabex.interfaces;

public interface OnItemClickListener {
    void OnItemClick(int pos);
}
