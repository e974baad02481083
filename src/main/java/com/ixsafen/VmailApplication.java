package com.ixsafen;

import android.app.Application;
import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.util.uil.downloaders.BaseImageDownloaderExtension;

/**
 * Keeps the application context for the static helpers and sets up the image loader and the
 * Mixpanel instance once per process.
 */
public class VmailApplication extends Application {

    private static Context sContext;

    public static MixpanelAPI mMixpanel;

    /**
     * The context is stored here rather than in onCreate, because content providers are created
     * before onCreate and the database code reads preferences through getAppContext.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Contacts photos are opened through the app's own downloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(sContext)
                .imageDownloader(new BaseImageDownloaderExtension(sContext))
                .build();
        ImageLoader.getInstance().init(config);

        mMixpanel = MixpanelAPI.getInstance(sContext, GeneralConstants.MIXPANEL_TOKEN);
    }

    public static Context getAppContext() {
        return sContext;
    }
}
