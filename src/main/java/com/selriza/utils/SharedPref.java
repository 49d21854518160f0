/*
 * Static helpers that persist app data in SharedPreferences across two stores. Strings and a map
 * of MyDataModel kept as Gson JSON go to the private file named by PREFERENCE_FILE_KEY through
 * getPref. Lists of MyDataModel go to the default preferences as strings produced by
 * ObjectSerializer, so a list saved with setArrayList is read only by getArrayList, not by
 * getValue.
 */
package com.selriza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selriza.model.MyDataModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedPref
{
    public static final String PREFERENCE_FILE_KEY = "myAppPreference";// name of the SharedPreference file
    public static final String HISTORY_PREF = "history_pref";
    public static final String ARRAYLIST_PREF = "arraylist_pref";

    /**
     * The string and map helpers all open this same private file, so setValue and setHashMapList
     * share one key space.
     */
    public static SharedPreferences getPref(Context context)
    {
        return context.getSharedPreferences(PREFERENCE_FILE_KEY,
                context.MODE_PRIVATE);
    }

    // Getter and Setter for string values

    public static void setValue(Context context, String key, String value)
    {
        SharedPreferences shPref = getPref(context);
        SharedPreferences.Editor editor = shPref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time setValue returns.
        editor.commit();
    }

    public static String getValue(Context context, String key, String defValue)
    {
        SharedPreferences shPref = getPref(context);
        return shPref.getString(key, defValue);
    }

    // setter and getter for a hashmap stored as JSON.


    public static void setHashMapList(Context context, String key, HashMap<String, MyDataModel> list) {

        SharedPreferences.Editor editor = getPref(context).edit();

        Gson gson = new Gson();
        String json = gson.toJson(list);

        // The old entry is removed and committed first, then the new JSON is committed in a second
        // write.
        editor.remove(key).commit();
        editor.putString(key, json);
        editor.commit();

    }

    public static HashMap<String, MyDataModel> getHashMapList(Context context, String key)
    {
        SharedPreferences shPref = getPref(context);
        // A missing key yields an empty string, for which Gson returns null rather than an empty
        // map, so callers must handle null.
        String json = shPref.getString(key, "");

        return new Gson()
                .fromJson(json,
                        new TypeToken<HashMap<String, MyDataModel>>() {
                        }.getType());

    }

    // handling logic for arraylist

    public static ArrayList<MyDataModel> getArrayList(Context context,
                                                      String key) {

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        ArrayList<MyDataModel> historyList = new ArrayList();

        if (preferences != null) {
            try {
                // The default is a serialized empty list, so a missing key deserializes to an
                // empty list. If an IOException is thrown, the empty list created above is
                // returned.
                String history = preferences.getString(key,ObjectSerializer.serialize(new ArrayList<MyDataModel>()));
                historyList = ((ArrayList<MyDataModel>) ObjectSerializer
                        .deserialize(preferences.getString(key,history)));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return historyList;
    }

    public static boolean setArrayList(Context context, String key, ArrayList<MyDataModel> list) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSaved = false;

        // A null preferences object or an empty key skips the write and returns false; otherwise
        // the result is whatever commit reports.
        if (preferences != null && !TextUtils.isEmpty(key) ) {

            SharedPreferences.Editor editor = preferences.edit();
            try {
                editor.putString(key, ObjectSerializer.serialize(list));
            } catch (IOException e) {
                e.printStackTrace();
            }
            isSaved = editor.commit();
        }

        return isSaved;
    }
}
