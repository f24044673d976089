package com.dorvitia;

import lf.basic.LFBasicActivity;

public class BasicActivity extends LFBasicActivity {

	protected void showAd() {
		// The project ships no ad SDK and ad services are not rebuilt, so no ad is placed.
	}
}
