// Stand-in for Mojang's Brigadier LiteralMessage (stubs/, not the real library): a Message wrapping a plain string.
package com.mojang.brigadier;

public final class LiteralMessage implements Message {
    private final String text;

    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
