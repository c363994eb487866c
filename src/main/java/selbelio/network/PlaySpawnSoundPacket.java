/*
 * Carries one position so that the receiving client plays a spawn sound there through
 * FalsePlayerServerPlayerSoundHandler.playSpawnSound. The layout matches PlayDespawnSoundPacket:
 * three untagged doubles that decode reads back in the order encode wrote them.
 */
package selbelio.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 生成音效包
 */
public class PlaySpawnSoundPacket {
  private final double x;
  private final double y;
  private final double z;

  public PlaySpawnSoundPacket(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Always 24 bytes: x, y and z, 8 bytes each.
   */
  public static void encode(PlaySpawnSoundPacket msg, FriendlyByteBuf buf) {
    buf.writeDouble(msg.x);
    buf.writeDouble(msg.y);
    buf.writeDouble(msg.z);
  }

  public static PlaySpawnSoundPacket decode(FriendlyByteBuf buf) {
    return new PlaySpawnSoundPacket(buf.readDouble(), buf.readDouble(), buf.readDouble());
  }

  public static void handle(PlaySpawnSoundPacket msg, Supplier<NetworkEvent.Context> ctx) {
    // Queued onto the main thread, and wrapped so that only a physical client runs the sound call.
    ctx.get().enqueueWork(() ->
      DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
        FalsePlayerServerPlayerSoundHandler.playSpawnSound(msg.x, msg.y, msg.z);
      })
    );
    // Set at once, whether or not the queued work has run yet.
    ctx.get().setPacketHandled(true);
  }
}
