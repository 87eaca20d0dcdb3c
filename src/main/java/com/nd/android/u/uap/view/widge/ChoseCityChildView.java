/*
 * Child row of the city chooser that inflates chose_city_child_item and shows the name of the
 * AreaCode passed to initComponentValue.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.yqcz.R;

public class ChoseCityChildView extends LinearLayout {
	
	private Context mContext;
	private AreaCode mAreaCode;
	private TextView tvChildName;
	private ImageView ivLinear;

	public ChoseCityChildView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	private void getView(){
		LayoutInflater.from(mContext).inflate(R.layout.chose_city_child_item, this, true);
		tvChildName = (TextView) findViewById(R.id.tvChildName);
		ivLinear = (ImageView) findViewById(R.id.ivLinear);
	}

	public void initComponentValue(AreaCode areaCode) {
		mAreaCode = areaCode;
		// areaCode must not be null, since its name is read directly.
		tvChildName.setText(mAreaCode.getName());
	}
	
	public void hideLinear(){
		// Sets the ivLinear image to VISIBLE; until this is called it keeps the visibility given
		// by the layout.
		ivLinear.setVisibility(View.VISIBLE);
	}

}
