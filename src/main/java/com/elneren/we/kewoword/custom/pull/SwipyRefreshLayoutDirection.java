package com.elneren.we.kewoword.custom.pull;

import a.does.not.Exists2;

import android.os.Build;

public enum SwipyRefreshLayoutDirection {
    /**
     * Only pull from top of childs
     */
    TOP(0),
    /**
     * Only pull from bottom of childs
     */
    BOTTOM(1),
    /**
     * Pull from top and bottom of childs
     */
    BOTH(2);
    
    private int mValue;
    
    private SwipyRefreshLayoutDirection(int value) {
        mValue = value;
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if(direction.mValue == value)
                return direction;
        }
        return BOTH;
    }
}
