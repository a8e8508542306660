package com.ixtezo.activity;

import android.os.Bundle;

/** The candy page: the shop opened where candy is earned (the video button), as VipCharge's "去赚糖果" opens it. */
public class Sugarput extends Shop {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("kind", 3);
		super.onCreate(savedInstanceState);
	}
}
