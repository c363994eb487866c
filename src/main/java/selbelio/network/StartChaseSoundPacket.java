/*
 * Carries one entity id from server to client and, once it arrives, starts the looping chase sound
 * for that entity on the client main thread.
 */
package selbelio.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 开始追击音效包
 */
public class StartChaseSoundPacket {
  private final int entityId;

  public StartChaseSoundPacket(int entityId) {
    this.entityId = entityId;
  }

  public static void encode(StartChaseSoundPacket msg, FriendlyByteBuf buf) {
    // Written as one plain int, so decode must read exactly one int back.
    buf.writeInt(msg.entityId);
  }

  public static StartChaseSoundPacket decode(FriendlyByteBuf buf) {
    return new StartChaseSoundPacket(buf.readInt());
  }

  public static void handle(StartChaseSoundPacket msg, Supplier<NetworkEvent.Context> ctx) {
    // enqueueWork moves the call off the network thread, and the DistExecutor guard keeps the
    // client-only sound code from running on a server.
    ctx.get().enqueueWork(() -> 
      DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
        FalsePlayerServerPlayerSoundHandler.startChaseSound(msg.entityId);
      })
    );
    ctx.get().setPacketHandled(true);
  }
}
