/*
 * Hosts one fragment chosen by the launching intent. The "from" extra must equal the simple class
 * name of ChoseClothesFragment or SuitCaseFragment, and the "data" bundle extra becomes that
 * fragment's arguments. Any other "from" value leaves the container empty.
 */
package com.garvalio.leaseclothes.activity;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.fragment.ChoseClothesFragment;
import com.garvalio.leaseclothes.fragment.SuitCaseFragment;

public class ChildActivity extends BaseActivity {
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_child);

        findViewById(R.id.fl_layout);
        // Fragments are added only when the inflated layout actually contains the fl_layout
        // container.
        if (findViewById(R.id.fl_layout) != null) {
            String from = getIntent().getStringExtra("from");
            if (ChoseClothesFragment.class.getSimpleName().equals(from)) {
                ChoseClothesFragment fragment = new ChoseClothesFragment();
                fragment.setArguments(getIntent().getBundleExtra("data"));
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_layout, fragment).commit();
            } else if (SuitCaseFragment.class.getSimpleName().equals(from)) {
                SuitCaseFragment fragment = new SuitCaseFragment();
                fragment.setArguments(getIntent().getBundleExtra("data"));
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_layout, fragment).commit();
            }
        }
    }
}
