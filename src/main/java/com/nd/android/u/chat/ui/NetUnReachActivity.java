/*
 * Shows the no-network screen: after base creation it inflates its layout, then looks up the
 * header views, sets the title and wires the header buttons, in that order.
 */
package com.nd.android.u.chat.ui;

import android.os.Bundle;

import com.nd.android.u.chat.R;

public class NetUnReachActivity extends HeaderActivity {

    protected boolean _onCreate(Bundle savedInstanceState) {
        if (!super._onCreate(savedInstanceState)) {
            return false;
        }
        
        setContentView(R.layout.netunreach);

 
        super.initComponent();
 
        setActivityTitle(getString(R.string.net_warn_no_network));

        super.initEvent();

        
        return true;
    }
}
