// Stand-in for Mojang's Brigadier CommandExceptionType (stubs/, not the real library): marker for the kinds of command errors.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
