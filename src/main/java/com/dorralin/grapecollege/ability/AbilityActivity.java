/*
 * Shows the ability list screen by committing one AbilityFragmentList built from the launching
 * intent's extras.
 */
package com.dorralin.grapecollege.ability;

import android.os.Bundle;

import com.dorralin.grapecollege.ability.fragment.AbilityFragmentList;
import com.garletix.qsbase.mvp.QsActivity;

public class AbilityActivity extends QsActivity {

    @Override
    public void initData(Bundle bundle) {
        commitFragment(AbilityFragmentList.newInstance(getIntent().getExtras()));
    }
}
