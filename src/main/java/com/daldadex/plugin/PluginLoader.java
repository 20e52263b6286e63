package com.daldadex.plugin;

import android.content.Context;

/**
 * Stands for the plugin loader of the other card brands' builds: IntroActivity calls load() at
 * start-up instead of the Norlevik TamperGuard check, only when the app is not Norlevik. This
 * build has the Norlevik brand only and no plugin, so there is nothing to load; rather than
 * letting another brand start without what its plugin did, load() refuses.
 */
public class PluginLoader {

    public void load(Context context) {
        throw new UnsupportedOperationException("No brand plugin in this build");
    }
}
