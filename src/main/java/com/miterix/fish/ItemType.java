/*
 * Holds one process-wide int shared through static accessors; it reads -1 until setType is first
 * called.
 */
package com.miterix.fish;

public class ItemType {
    private static int mType=-1;

    public static int getType(){
        return mType;
    }

    public static void setType(int type){
        mType=type;
    }
}
