/*
 * Sets up one Forge network channel that carries four sound packets from the server to a chosen
 * client. register gives each packet type an id along with its encode, decode and handle methods.
 * Each of the four send methods wraps its values in a packet and sends it to a single ServerPlayer
 * through PacketDistributor.PLAYER. Chase packets carry an entity id, and spawn and despawn
 * packets carry a world position.
 */
package selbelio.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * FalsePlayer ServerPlayerEntity 模板网络通道
 * 用于同步追击音效和其他客户端效果
 */
public final class FalsePlayerServerPlayerNetwork {
  /**
   * Both acceptance checks compare the peer's version string with this one, so client and server
   * must hold the same value or the channel is refused.
   */
  private static final String PROTOCOL_VERSION = "1";
  public static final SimpleChannel CHANNEL =
      NetworkRegistry.newSimpleChannel(
          new ResourceLocation("presence", "falseplayer_serverplayer_channel"),
          () -> PROTOCOL_VERSION,
          PROTOCOL_VERSION::equals,
          PROTOCOL_VERSION::equals);

  /**
   * Goes up by one with each registration, giving ids 0 to 3 in call order; register must run
   * once, with the same order on both sides, or an id decodes as the wrong packet class.
   */
  private static int packetId = 0;

  private FalsePlayerServerPlayerNetwork() {}

  /**
   * 注册网络包
   */
  public static void register() {
    // 追击音效开始包
    CHANNEL.registerMessage(
        packetId++,
        StartChaseSoundPacket.class,
        StartChaseSoundPacket::encode,
        StartChaseSoundPacket::decode,
        StartChaseSoundPacket::handle);

    // 追击音效停止包
    CHANNEL.registerMessage(
        packetId++,
        StopChaseSoundPacket.class,
        StopChaseSoundPacket::encode,
        StopChaseSoundPacket::decode,
        StopChaseSoundPacket::handle);

    // 生成音效包
    CHANNEL.registerMessage(
        packetId++,
        PlaySpawnSoundPacket.class,
        PlaySpawnSoundPacket::encode,
        PlaySpawnSoundPacket::decode,
        PlaySpawnSoundPacket::handle);

    // 消失音效包
    CHANNEL.registerMessage(
        packetId++,
        PlayDespawnSoundPacket.class,
        PlayDespawnSoundPacket::encode,
        PlayDespawnSoundPacket::decode,
        PlayDespawnSoundPacket::handle);
  }

  /**
   * 向指定玩家发送开始追击音效包
   */
  public static void sendStartChaseSound(ServerPlayer player, ServerPlayer bot) {
    // The value of bot.m_19879_() becomes the packet's entity id; the receiving client must find
    // an entity with that id in its own level, or no chase sound starts.
    CHANNEL.send(
        PacketDistributor.PLAYER.with(() -> player),
        new StartChaseSoundPacket(bot.m_19879_()));
  }

  /**
   * 向指定玩家发送停止追击音效包
   */
  public static void sendStopChaseSound(ServerPlayer player, ServerPlayer bot) {
    CHANNEL.send(
        PacketDistributor.PLAYER.with(() -> player),
        new StopChaseSoundPacket(bot.m_19879_()));
  }

  /**
   * 向指定玩家发送生成音效包
   */
  public static void sendPlaySpawnSound(ServerPlayer player, double x, double y, double z) {
    CHANNEL.send(
        PacketDistributor.PLAYER.with(() -> player),
        new PlaySpawnSoundPacket(x, y, z));
  }

  /**
   * 向指定玩家发送消失音效包
   */
  public static void sendPlayDespawnSound(ServerPlayer player, double x, double y, double z) {
    CHANNEL.send(
        PacketDistributor.PLAYER.with(() -> player),
        new PlayDespawnSoundPacket(x, y, z));
  }
}
