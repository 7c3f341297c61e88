/*
 * A screen that shows the installed app's version, read from the package manager, over the splash
 * layout. Tapping the image container closes it the same way a back press does.
 */
package com.zenlator.QuranAudio;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class About extends Activity {
	TextView verText;
	RelativeLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		verText=(TextView)findViewById(R.id.textVersion);
		getWindow().setWindowAnimations(0);
	

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int appVersionCode = pInfo.versionCode;
		String appVersionName = pInfo.versionName;
		// Formats as "v" + name + " (" + code + ")". For example, name "1.2" and code 5 give "v1.2
		// (5)".
		verText.setText("v"+appVersionName+" " +"("+appVersionCode+")");
		
		
		container = (RelativeLayout) findViewById(R.id.imgContain);
		// The whole container is tappable and delegates to onBackPressed, so a tap follows the
		// same path as the hardware back key.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				About.this.onBackPressed();
			}

		});

	}
}
