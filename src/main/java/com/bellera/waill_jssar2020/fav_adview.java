/*
 * Holds one promotion row's data: a drawable resource id for its image, a big and a small text,
 * and a package name, all set at construction and read through getters.
 */
package com.bellera.waill_jssar2020;

public class fav_adview {
    int ad_img;
    String t1,t2,package_name;

    public fav_adview(int ad_img, String t1, String t2, String package_name) {
        this.ad_img = ad_img;
        this.t1 = t1;
        this.t2 = t2;
        this.package_name = package_name;
    }

    public int getAd_img() {
        return ad_img;
    }

    public String getT1() {
        return t1;
    }

    public String getT2() {
        return t2;
    }

    public String getPackage_name() {
        return package_name;
    }
}
