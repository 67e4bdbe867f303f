/*
 * Picks a random promotion for the exit dialog that MainActivity shows. Each call builds a fixed
 * list of songs_ads entries (text, drawable, package name) and returns one of them.
 * getNativeFavAds works the same way over a list of fav_adview entries built per call, and a new
 * Random is made each time.
 */
package com.bellera.waill_jssar2020;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BackInAds {

    private songs_ads Ad(){
        List<songs_ads> adsList = new ArrayList<>();
        adsList.add(new songs_ads("حمل تطبيق اروع 100 مهرجان 2022 بدون نت",R.drawable.ads,"com.bellera.Mhrganat_New_2020"));
        adsList.add(new songs_ads("حمل تطبيق اروع 100 مهرجان 2022 بدون نت",R.drawable.ads,"com.bellera.Mhrganat_New_2020"));
        adsList.add(new songs_ads("حمل تطبيق اروع اغاني اليساء بدون نت 2022",R.drawable.ads2, "com.bellera.elessa2020"));
        adsList.add(new songs_ads("حمل تطبيق اروع اغاني الراي 2022 بدون نت",R.drawable.ads3,"com.bellera.Rai_2021"));
        adsList.add(new songs_ads("حمل تطبيق اروع اغاني نانسي عجرم بدون نت 2022",R.drawable.ads5,"com.bellera.nancy2020"));
        adsList.add(new songs_ads("حمل تطبيق اروع 100 اغنيه عربية بدون نت 2022",R.drawable.ads6,"com.bellera.arabic_100"));
        adsList.add(new songs_ads("حمل تطبيق اروع اغاني شيرين بدون نت 2022",R.drawable.ads7,"com.bellera.sherean2020"));
        adsList.add(new songs_ads("حمل تطبيق اروع اغاني مصرية 2022 بدون نت",R.drawable.ads8,"com.bellera.Egyption_songs_2021"));
        adsList.add(new songs_ads("حمل تطبيق اروع موسيقى حماسية 2022 بدون نت",R.drawable.ads9,"com.bellera.ardghtal2020"));


        // The pick spans indices 1 to size-1 and never 0. With nine entries, nextInt(9-1-1+1) is
        // nextInt(8), which gives 0..7, and the +1 makes it 1..8. Entries 0 and 1 are identical,
        // so that promotion still appears.
        int randomNum = new Random().nextInt((adsList.size()-1)-1+1) +1;
        return adsList.get(randomNum);
    }
    private fav_adview favAdview(){
        List<fav_adview> adsList = new ArrayList<>();

        int randomNum = new Random().nextInt((adsList.size()-1)-1+1) +1;
        return adsList.get(randomNum);
    }
    public songs_ads getAd() {
        return Ad();
    }

    public fav_adview getNativeFavAds() {
        return favAdview();
    }
}
