package com.bridevex.minimap.util;

import android.app.Application;
import android.content.Intent;

import com.bridevex.birdmap.global.CMCurrentCity;
import com.bridevex.birdmap.service.SupportService;

/**
 * Starts the background components once the user let the app in (permissions granted): the
 * periodic current-city lookup and the support service (config, uploads).
 */
public class ComponentInitializer {

    public static void init(Application app) {
        if (!CMCurrentCity.instance().isCMCurrentCityStart()) {
            CMCurrentCity.instance().startCMCurrentCityServiceLooper(app);
        }
        app.startService(new Intent(app, SupportService.class));
    }
}
