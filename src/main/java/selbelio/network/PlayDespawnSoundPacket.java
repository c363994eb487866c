/*
 * Carries one position so that the receiving client plays a despawn sound there through
 * FalsePlayerServerPlayerSoundHandler.playDespawnSound. encode and decode must stay in step, since
 * the three doubles have no tags and are read back purely by order.
 */
package selbelio.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 消失音效包
 */
public class PlayDespawnSoundPacket {
  private final double x;
  private final double y;
  private final double z;

  public PlayDespawnSoundPacket(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Writes 24 bytes, 8 per double, in the order x, y, z.
   */
  public static void encode(PlayDespawnSoundPacket msg, FriendlyByteBuf buf) {
    buf.writeDouble(msg.x);
    buf.writeDouble(msg.y);
    buf.writeDouble(msg.z);
  }

  public static PlayDespawnSoundPacket decode(FriendlyByteBuf buf) {
    return new PlayDespawnSoundPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
  }

  public static void handle(PlayDespawnSoundPacket msg, Supplier<NetworkEvent.Context> ctx) {
    // enqueueWork moves the sound call from the network thread to the main thread; the
    // DistExecutor wrapper runs it only on the physical client, so on a dedicated server the
    // packet does nothing.
    ctx.get().enqueueWork(() ->
      DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
        FalsePlayerServerPlayerSoundHandler.playDespawnSound(msg.x, msg.y, msg.z);
      })
    );
    // Marked handled right away, before the queued work has run.
    ctx.get().setPacketHandled(true);
  }
}
