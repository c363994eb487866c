// Stand-in for Mojang's Brigadier Message (stubs/, not the real library): a piece of text shown to the command user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
