package com.welvabex.DataBeans;

/**
 * One entry of the my-center grid: its icon, its name and whether the red dot shows.
 */
public class MyCenterSelectBean {
    private final int icon;
    private final String name;
    private boolean showPoint;

    public MyCenterSelectBean(int icon, String name, boolean showPoint) {
        this.icon = icon;
        this.name = name;
        this.showPoint = showPoint;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean getShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
