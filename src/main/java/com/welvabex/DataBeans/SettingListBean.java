package com.welvabex.DataBeans;

/**
 * One settings row: its title and the text on its right.
 */
public class SettingListBean {
    private final String title;
    private final String content;

    public SettingListBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
