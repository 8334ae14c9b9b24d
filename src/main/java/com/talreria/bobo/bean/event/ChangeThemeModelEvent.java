package com.talreria.bobo.bean.event;

public class ChangeThemeModelEvent {
    private boolean isIntelligent;

    public ChangeThemeModelEvent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    public boolean isIntelligent() {
        return isIntelligent;
    }

    public void setIntelligent(boolean intelligent) {
        isIntelligent = intelligent;
    }
}
