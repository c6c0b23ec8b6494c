/*
 * One welcome page of the splash pager. newInstance stores the page number in the arguments, and
 * initData shows the matching image.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.fragment.QsFragment;

public class SplashListFragment extends QsFragment {

    @Bind(R.id.splash_iamge) ImageView splashImage;

    public static SplashListFragment newInstance(int position) {
        SplashListFragment fragment = new SplashListFragment();
        Bundle args = new Bundle();
        // The key "1" must match the getInt call in initData.
        args.putInt("1", position);
        L.i("Splash", "++++++++++++++++++"+ position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public int layoutId() {
        return R.layout.fragment_splash;
    }

    @Override public void initData(Bundle savedInstanceState) {
        showContentView();
        // Bundle.getInt returns 0 when the key is missing, which falls through to no image change.
        int position = getArguments().getInt("1");
        L.i("Splash", "________________________"+ position);
        // Only positions 1, 2 and 3 set an image; for example 4 or 0 leaves the layout's own image
        // in place.
        if (position > 0) {
            switch (position) {
                case 1:
                    splashImage.setImageResource(R.mipmap.welcome_page_1);
                    break;
                case 2:
                    splashImage.setImageResource(R.mipmap.welcome_page_2);
                    break;
                case 3:
                    splashImage.setImageResource(R.mipmap.welcome_page_3);
                    break;
            }
        }

    }

}
