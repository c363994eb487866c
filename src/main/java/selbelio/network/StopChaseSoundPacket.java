/*
 * Works like the start packet and uses the same single-int id format, but when it arrives it ends
 * the chase sound held for that id, and does nothing if no sound is held.
 */
package selbelio.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 停止追击音效包
 */
public class StopChaseSoundPacket {
  private final int entityId;

  public StopChaseSoundPacket(int entityId) {
    this.entityId = entityId;
  }

  public static void encode(StopChaseSoundPacket msg, FriendlyByteBuf buf) {
    buf.writeInt(msg.entityId);
  }

  public static StopChaseSoundPacket decode(FriendlyByteBuf buf) {
    return new StopChaseSoundPacket(buf.readInt());
  }

  /**
   * The packet is marked handled at once; the stop itself runs later, when the queued work
   * executes on the client main thread.
   */
  public static void handle(StopChaseSoundPacket msg, Supplier<NetworkEvent.Context> ctx) {
    ctx.get().enqueueWork(() -> 
      DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
        FalsePlayerServerPlayerSoundHandler.stopChaseSound(msg.entityId);
      })
    );
    ctx.get().setPacketHandled(true);
  }
}
