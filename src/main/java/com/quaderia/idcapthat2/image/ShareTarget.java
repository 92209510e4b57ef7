/*
 * One share destination, identified by package and activity name, with a display icon, label, kind
 * and priority.
 */
package com.quaderia.idcapthat2.image;

import android.graphics.drawable.Drawable;

/** Represents a third-party activity that can receive shared images. */
public class ShareTarget implements Comparable{
    public String packageName;
    public String activityName;
    public Drawable icon;
    public String label;
    public ShareAppType appType = ShareAppType.APP_TYPE_NORMAL_SHARE;
    public int priority = 1;
    
    public ShareTarget(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public int compareTo(Object other) {
        return compareByPriority((ShareTarget) other);
    }
    
    /**
     * A lower priority sorts first; equal priorities fall back to label order, so labels must be
     * non-null whenever priorities tie.
     */
    public int compareByPriority(ShareTarget another){
        if(priority != another.priority){
            return priority - another.priority;
        }else{
            return label.compareTo(another.label);
        }
    }
}
