// Stand-in for Minecraft's Options (stubs/, not the real game): the client settings the mod touches, kept in memory.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>("Brightness", 0.5D, Options::gammaText);

    /** gamma: the brightness setting, the same instance on every call. */
    public OptionInstance<Double> m_231927_() { return gamma; }

    private static String gammaText(Double value) {
        if (value == 0.0D) return "Moody";
        if (value == 1.0D) return "Bright";
        return "+" + Math.round(value * 100.0D) + "%";
    }
}
