// Stand-in for Forge's ForgeConfigSpec (stubs/, not the real Forge): a config layout of typed values with defaults and
// ranges, bound to a night-config file; values read from the file once it is loaded.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<List<String>, ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(Map<List<String>, ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return config != null; }

    /**
     * Only writes defaults over missing or failing entries and rewrites comments; unlike Forge, it
     * removes no entries the spec lacks, so the count covers only those fixes.
     */
    @Override
    public int correct(CommentedConfig cfg) {
        int fixed = 0;
        for (ConfigValue<?> v : values.values()) {
            Object raw = cfg.get(v.path);
            if (raw == null || !v.valid(raw)) {
                cfg.set(v.path, v.defaultValue);
                fixed++;
            }
            if (v.comment != null) cfg.setComment(v.path, v.comment);
        }
        return fixed;
    }

    /**
     * Only stores the config; Forge also corrects a config that fails the spec when it is
     * accepted, and saves it.
     */
    @Override public void acceptConfig(CommentedConfig cfg) { config = cfg; }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        boolean valid(Object raw) { return validator.test(raw); }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        /**
         * Checks the stored value on every read and returns the default when it fails; Forge's get
         * returns the stored value unchecked and caches it, leaving range checks to correction.
         */
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            Object raw = spec.config.get(path);
            if (raw == null || !valid(raw)) return defaultValue;
            return (T) convert(raw);
        }

        Object convert(Object raw) { return raw; }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) { super(path, def, o -> o instanceof Boolean, comment); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue()) && n.intValue() >= min && n.intValue() <= max, comment);
        }

        @Override Object convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String comment) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, comment);
        }

        @Override Object convert(Object raw) { return ((Number) raw).doubleValue(); }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(List<String> path, E def, Class<E> type, String comment) {
            super(path, def, o -> o instanceof Enum<?> || o instanceof String s && Arrays.stream(type.getEnumConstants()).anyMatch(e -> e.name().equalsIgnoreCase(s)), comment);
            this.type = type;
        }

        @Override Object convert(Object raw) { return raw instanceof String s ? Enum.valueOf(type, s.toUpperCase(java.util.Locale.ROOT)) : raw; }
    }

    public static class Builder {
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.put(v.path, v);
            comment = null;
            return v;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def, comment)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, min, max, comment)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, min, max, comment)); }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E def) { return add(new EnumValue<>(path(name), def, def.getDeclaringClass(), comment)); }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values));
            values.values().forEach(v -> v.spec = spec);
            return spec;
        }
    }
}
