/*
 * Carries an integer position and a string code together as one event.
 */
package com.welvabex.DataBeans;

public class MessageEvent {
    public int pos;
    public String code;

    public MessageEvent(int pos, String code) {
        this.pos = pos;
        this.code = code;
    }
}
