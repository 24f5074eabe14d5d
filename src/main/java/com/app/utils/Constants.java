package com.app.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Shared state of the picking screens.
 */
public class Constants {

    /** Photo folder -> its photos, in the order the scan found the folders. */
    public static LinkedHashMap<String, ArrayList<ItemHolder>> mapFolder = new LinkedHashMap<String, ArrayList<ItemHolder>>();
    public static ArrayList<Integer> allColorEffectIndex = new ArrayList<Integer>();
    /** Picked photos, in picking order. */
    public static ArrayList<ItemHolder> selectedData = new ArrayList<ItemHolder>();
    /** Photo folder -> how many of its photos are picked. */
    public static HashMap<String, Integer> mapFolderCount = new HashMap<String, Integer>();

    /**
     * Drops the selections; with all also the folder index and the effect list.
     */
    public static void cleanAllData(boolean all) {
        selectedData.clear();
        mapFolderCount.clear();
        if (all) {
            mapFolder.clear();
            allColorEffectIndex.clear();
        }
    }
}
