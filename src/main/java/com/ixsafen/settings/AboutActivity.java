/*
 * Shows the app's about screen: a version line built from package metadata, and three buttons
 * whose clicks this activity handles itself. The buttons open an email draft to support, the
 * website, or the app's store page.
 */
package com.ixsafen.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.helpers.IntentsHelper;

public class AboutActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        Button emailUsButton = (Button)findViewById(R.id.emailUsButton_about);
        emailUsButton.setOnClickListener(this);

        Button visitOurWebsiteButton = (Button)findViewById(R.id.visitOurWebsiteButton_about);
        visitOurWebsiteButton.setOnClickListener(this);

        Button goToGooglePlayButton = (Button)findViewById(R.id.goToGooglePlayButton_about);
        goToGooglePlayButton.setOnClickListener(this);

        // The version text starts from the localized prefix, and versionName and versionCode are
        // appended to it, e.g. name 2.1 and code 15 give the prefix followed by "2.1 - 15".
        String appVersion = getString(R.string.version);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion += pinfo.versionName + " - " + pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appVersion))
            appVersion += getString(R.string.unknown_version);

        // The version is displayed in a Button widget and cast to one, so the layout must declare
        // app_version as a Button or the cast throws.
        Button appVersionText = (Button)findViewById(R.id.app_version);
        appVersionText.setText(appVersion);
    }

    @Override
    public void onClick(View view) {
        // Each branch hands off to an external app through an intent; clicks from any view id not
        // listed here are ignored.
        switch (view.getId()) {
            case R.id.emailUsButton_about:{
                IntentsHelper.sendEmail(this, new String[]{"support@app-site.example"}, "Vmail support", "");
            } break;

            case R.id.visitOurWebsiteButton_about:{
                Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example"));
                startActivity(website);
            } break;

            case R.id.goToGooglePlayButton_about:{
                Intent googlePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ixsafen"));
                startActivity(googlePlay);
            } break;
        }
    }
}
