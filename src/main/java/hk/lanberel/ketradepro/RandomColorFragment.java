/*
 * Fragment whose view is filled with a random shade of gray, picked once per onCreateView.
 */
package hk.lanberel.ketradepro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;

import java.util.Random;

public final class RandomColorFragment extends BaseTabFragment {


    public static RandomColorFragment newInstance() {
    	RandomColorFragment fragment = new RandomColorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_random_color, container, false);
        Random r = new Random();
        // nextInt(255) yields 0 to 254, and using the same value for all three channels gives
        // gray: 128 becomes rgb(128, 128, 128).
        int red=r.nextInt(255);
        v.setBackgroundColor(Color.rgb(red, red, red));
        return v;
    }
}
