// Stand-in for Forge's NetworkConstants (stubs/, not the real Forge): the channel attribute that carries the FML network version.
package net.minecraftforge.network;

import io.netty.util.AttributeKey;

public class NetworkConstants {
    static final AttributeKey<String> FML_NETVERSION = AttributeKey.valueOf("fml:netversion");
    public static final String NETVERSION = "FML3";
}
