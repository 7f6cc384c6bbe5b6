package com.welvabex.DataBeans;

import java.util.List;

/**
 * One help section: its title and its lines.
 */
public class HelpCenterDataBean {
    private String title;
    private List<String> content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
