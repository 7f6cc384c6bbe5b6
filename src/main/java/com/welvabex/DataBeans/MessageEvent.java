package com.welvabex.DataBeans;

/**
 * Event payload. Both fields are set once in the constructor and are public.
 */
public class MessageEvent {
    public int pos;
    public String cityId;

    public MessageEvent(int p, String c) {
        this.pos = p;
        this.cityId = c;
    }
}
