/*
 * Group header row of the city chooser that inflates chose_city_group_item and shows the name of
 * the AreaCode passed to initComponentValue.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.yqcz.R;

public class ChoseCityGroupView extends LinearLayout {

	private AreaCode mAreaCode;
	private Context mcontext;
	private TextView tvGroupName;

	public ChoseCityGroupView(Context context) {
		super(context);
		this.mcontext = context;
		getView();
	}

	public void getView() {
		LayoutInflater.from(mcontext).inflate(R.layout.chose_city_group_item,
				this, true);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
	}

	public void initComponentValue(AreaCode areaCode) {
		mAreaCode = areaCode;
		// areaCode must not be null; it is kept in mAreaCode, but only its name is shown.
		tvGroupName.setText(mAreaCode.getName());
	}
}
