/*
 * Application subclass that registers the ZWTCrashHandler singleton as the default
 * uncaught-exception handler when the process starts.
 */
package com.telrofen.group.CloudFramework.android.ui;

import android.app.Application;

public class ZWTCrashApplication extends Application
{
    
    @Override
    
    public void onCreate()
    {        
        super.onCreate();
        
        ZWTCrashHandler exHandler = ZWTCrashHandler.getInstance();
        //注册crash
        exHandler.init(this);
    }
    
}
