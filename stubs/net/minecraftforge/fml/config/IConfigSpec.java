// Stand-in for Forge's IConfigSpec (stubs/, not the real Forge): a config layout that can fill in and bind a file.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Adds missing or invalid entries with their defaults; returns how many it changed. */
    int correct(CommentedConfig config);

    /** Binds the loaded values, so reads come from this config. */
    void acceptConfig(CommentedConfig config);
}
