/*
 * Application subclass that holds the server base URLs and is reachable as a static singleton from
 * getInstance(). onCreate stores the instance, creates the API client and preferences, and sets
 * the default font path. The API client is built lazily through Retrofit, and the preferences
 * object is also built lazily, at which point it guarantees that a device id exists.
 */
package com.jalvilio.androidapps.facebookforalltypeposts;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.jalvilio.androidapps.facebookforalltypeposts.Service.Api;
import com.jalvilio.androidapps.facebookforalltypeposts.Service.Sharedprference;

import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    public static String urlBaseImgs = "http://media.example/HalatVideo/";
    public static String urlBaseVideos = "http://media.example/HalatVideo/";
    public static String urlBaseImgsCat = "http://media.example/halatimg/images/";
    public static String urlBaseImg = "http://media.example/HalatVideoAdminCPanel/imgs/";
    public static String urlBaseVideo = "http://media.example/HalatVideoAdminCPanel/assets/uploads/";
   /**
    * Every Api call is resolved against this base URL.
    */
   public static String urlBaseApi = "http://media.example/HalatVideo/api/v1/";

    private static App MyApp;

    private Api api;
    private Sharedprference sharedprference;
    Retrofit retrofit;



    @Override
    public void onCreate() {
        super.onCreate();

        // The instance must be stored before the next lines run, because getInstance() returns
        // null until onCreate has set it.
        MyApp = this;
        api= getApi();
        sharedprference=getSharedPrference();
        App.getInstance().getSharedPrference().isShow(false);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/DroidKufi.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public static synchronized App getInstance() {
        return MyApp;
    }


    public Api getApi() {
        try {
            // The Retrofit instance is built once and reused, but each call returns a new Api
            // proxy from retrofit.create; if building fails, the method returns null.
            if (retrofit != null) {
                return retrofit.create(Api.class);

            }else {
                retrofit = new Retrofit.Builder()
                        .baseUrl(urlBaseApi)
                        //converter for json
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();//building retrofit object
                return retrofit.create(Api.class);
            }
        }catch (Exception e){
            return null;
        }
    }

    public Sharedprference getSharedPrference() {

        if (sharedprference != null) {
            return sharedprference;
        }else {
            sharedprference = new Sharedprference(getApplicationContext());
            // Generates a random UUID the first time, so the device id stays the same for later
            // reads through this preferences object.
            if (TextUtils.isEmpty(sharedprference.getDeviceId()) || sharedprference.getDeviceId().equals("")) {
                sharedprference.saveDeviceId(UUID.randomUUID().toString());
            }

            return sharedprference;
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex is installed here, in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }
}
