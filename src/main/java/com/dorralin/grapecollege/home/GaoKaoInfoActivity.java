/*
 * Hosts a single screen: when its data is initialized it commits a new GaoKaoInfoChooseFragment
 * and keeps no state of its own.
 */
package com.dorralin.grapecollege.home;

import android.os.Bundle;

import com.dorralin.grapecollege.home.fragment.GaoKaoInfoChooseFragment;
import com.garletix.qsbase.mvp.QsActivity;

public class GaoKaoInfoActivity extends QsActivity {


    @Override
    public void initData(Bundle bundle) {
        commitFragment(GaoKaoInfoChooseFragment.newInstance());
    }
}
