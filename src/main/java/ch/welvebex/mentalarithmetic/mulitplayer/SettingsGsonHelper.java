/*
 * Stores and restores lists of objects as JSON strings in Android shared preferences, using Gson
 * in both directions. Each settingsName is both the preferences file name and the key inside it. A
 * list written by SaveCollection is read back by LoadCollection with the same name and element
 * class.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SettingsGsonHelper {

    private Context context;
    private Gson gson;


    public SettingsGsonHelper(Context context)
    {
        this.context = context;
        gson = new Gson();
    }

    /****************** LOADS COLLECTION OF GIVEN TYPE FROM SETTINGS *************************/
    public <T> ArrayList<T> LoadCollection(String settingsName, Class<T> elementType)
    {
        // Restore preferences
        SharedPreferences settings = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        String json = settings.getString(settingsName, "[]");
        // Builds the runtime type ArrayList<elementType> so Gson creates elements of that class; a
        // missing key yields "[]" and so an empty list.
        Type collectionType = TypeToken.getParameterized(ArrayList.class, elementType).getType();
        ArrayList<T> data = gson.fromJson(json, collectionType);

        return data;
    }

    /****************** SAVES COLLECTION OF GIVEN TYPE TO SETTINGS *************************/
    public <T> void SaveCollection(String settingsName, ArrayList<T> collectionToStore)
    {
        SharedPreferences settings = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        String json = gson.toJson(collectionToStore);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(settingsName, json);
        editor.commit();
    }
}
