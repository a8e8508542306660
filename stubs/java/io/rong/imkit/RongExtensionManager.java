/* Stand-in for the RongCloud IMKit's RongExtensionManager: the registered extension modules whose plugins RongExtension shows, the kit's own (the picture) first. */
package io.rong.imkit;

import io.rong.imkit.plugin.ImagePlugin;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>(Collections.<IExtensionModule>singletonList(type -> Collections.singletonList(new ImagePlugin())));

    public static RongExtensionManager getInstance() { return INSTANCE; }

    public void registerExtensionModule(IExtensionModule module) { if (!modules.contains(module)) modules.add(module); }

    public List<IExtensionModule> getExtensionModules() { return modules; }
}
