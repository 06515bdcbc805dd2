/*
 * Extends the framework's application base class without adding any behaviour, because onCreate
 * only calls the superclass.
 */
package com.ixdalia.YouXi.utils;

import com.telrofen.group.CloudFramework.android.ui.ZWTCrashApplication;

public class ImagaLoaderUtils extends ZWTCrashApplication {

    @Override  
    public void onCreate() {  
        super.onCreate();  
    } 
    
}
