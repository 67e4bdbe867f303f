/*
 * Inflates the fav_frgment layout as this fragment's view and keeps it in v; attachToRoot is false
 * because the fragment manager adds the view itself.
 */
package com.bellera.waill_jssar2020;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class favFragment extends Fragment {
    View v;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fav_frgment,container,false);
        return v;
    }
}
