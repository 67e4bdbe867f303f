/*
 * Keeps a favourites list in the private Fav_Data preferences file under keys FAV_0 to FAV_(n-1),
 * with n stored in FAVsize. A per-URL boolean allows quick lookup, and every write is committed at
 * once.
 */
package com.bellera.waill_jssar2020;

import android.content.Context;
import android.content.SharedPreferences;

public class FavSharedPreference {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public FavSharedPreference(Context context) {
        preferences = context.getSharedPreferences("Fav_Data", Context.MODE_PRIVATE);
        editor= preferences.edit();
        editor.commit();
    }
    public boolean isURL_FAV(String url){
        return preferences.getBoolean(url,false);
    }
    public int getFAV_Size(){
        int size =  preferences.getInt("FAVsize",0);
        if (size <0)
            return 0;
        else
            return size;
    }
    public String getFAV_URL(int x){
        return preferences.getString("FAV_"+x,"250");
    }
    public void addToFAV(String url){
        int s = getFAV_Size();
        editor.putString("FAV_"+s,url);
        editor.putInt("FAVsize",s+1);
        editor.putBoolean(url,true);
        editor.commit();

    }
    /**
     * Removes the first match by copying the last entry into its slot and shrinking the count, so
     * order is not kept: with [a, b, c], removing a gives [c, b]. The old last key stays stored
     * but lies past the count.
     */
    public void removeFromFAV(String url){
        String temp;
        int s = getFAV_Size();
        for (int i=0; i<s ; i++){
            if (url.compareTo(getFAV_URL(i))==0 ){
                temp = preferences.getString("FAV_"+(s-1),"");
                editor.putString("FAV_"+(i),temp);
                editor.putBoolean(url,false);
                editor.putInt("FAVsize",s-1);
                editor.commit();
                break;
            }
        }
    }

}
