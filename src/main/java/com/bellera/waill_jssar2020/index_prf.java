/*
 * Stores a song index, a song count and a set of favourite strings in the private preferences file
 * preData. Each setter writes with commit, so the value is saved before it returns.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class index_prf {
    private SharedPreferences preferences;
    private  SharedPreferences.Editor editor;

    index_prf(Context context){
        preferences = context.getSharedPreferences("preData",Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setIndex(int i){
        editor.putInt("index",i);
        editor.commit();
    }

    public void setSongSize(int size){
        editor.putInt("size",size);
        editor.commit();
    }

    /**
     * Reads any int key the caller names, defaulting to 1; setIndex and setSongSize write under
     * the keys index and size.
     */
    public int getIndex(String key){
        return preferences.getInt(key,1);
    }

    public int getSongsSize(String key){
        return preferences.getInt(key,1);
    }

    public void addToFav(Set<String> set){
        editor.putStringSet("fav",set);
        editor.commit();
    }

    public Set<String> getFavItem(){
        // Returns null until addToFav has stored a set.
        return preferences.getStringSet("fav",null);
    }
}
