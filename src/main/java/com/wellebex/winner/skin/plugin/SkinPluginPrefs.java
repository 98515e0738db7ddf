/*
 * Reads the skin plugin's path, suffix and package name from the private shared preferences file
 * skin_plugin_pref. Each getter reads the preferences anew and returns an empty string when its
 * key is unset.
 */
package com.wellebex.winner.skin.plugin;

import android.content.Context;

public final class SkinPluginPrefs {

    private Context context;

    public SkinPluginPrefs(Context context){
        this.context = context;
    }

    public final String getPluginPath(){
        return context.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).getString("key_plugin_path", "");
    }

    public final String getSuffix(){
        return context.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).getString("key_plugin_suffix", "");
    }

    public final String getPluginPkgName(){
        return context.getSharedPreferences("skin_plugin_pref", Context.MODE_PRIVATE).getString("key_plugin_pkg", "");
    }

}
