/*
 * Plays the client side of the chase, spawn and despawn sounds, with a volume that falls linearly
 * to zero over 15 blocks from the local player. Start and stop calls come from packet handlers and
 * create or end one looping FalsePlayerChaseSound per entity id, kept in the shared
 * ACTIVE_CHASE_SOUNDS map. Each looping sound follows its entity every tick and works out its own
 * volume again. Spawn and despawn are one-shot sounds played at a fixed point, and all volume math
 * goes through calculateDistanceVolume.
 */
package selbelio.network;

import selbelio.sound.FalsePlayerServerPlayerSounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * FalsePlayer ServerPlayerEntity 模板客户端音效处理器
 * 使用 Minecraft 音频系统实现距离衰减的追击音效
 */
@OnlyIn(Dist.CLIENT)
public final class FalsePlayerServerPlayerSoundHandler {
  // 音效范围（方块）
  private static final double SOUND_DISTANCE = 15.0;
  /**
   * Kept squared so distance checks can compare squared lengths without a square root; 15 squared
   * is 225.
   */
  private static final double SOUND_DISTANCE_SQ = SOUND_DISTANCE * SOUND_DISTANCE;

  // 存储正在播放的追击音效实例（Key: 目标实体ID）
  private static final Map<Integer, FalsePlayerChaseSound> ACTIVE_CHASE_SOUNDS = new HashMap<>();

  private FalsePlayerServerPlayerSoundHandler() {
  }

  /**
   * 自定义追击循环音效实例
   */
  @OnlyIn(Dist.CLIENT)
  private static class FalsePlayerChaseSound extends AbstractTickableSoundInstance {
    /**
     * A looping sound tied to one entity; it follows that entity and ends itself once stopped is
     * set or the entity's m_213877_ check returns true.
     */
    private final Entity trackedEntity;
    private boolean stopped = false;

    protected FalsePlayerChaseSound(Entity entity) {
      super(FalsePlayerServerPlayerSounds.CORRUPT_SCREAM.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
      this.trackedEntity = entity;
      this.f_119578_ = false;
      this.f_119579_ = 0;
      this.f_119573_ = 1.0f;
      this.f_119574_ = 1.0f;
      this.f_119575_ = entity.m_20185_();
      this.f_119576_ = entity.m_20186_();
      this.f_119577_ = entity.m_20189_();
      this.f_119582_ = false;
      this.f_119580_ = SoundInstance.Attenuation.NONE;  // ⭐ 不使用内置衰减，手动控制
    }

    @Override
    public void m_7788_() {
      // When the sound ends it removes its own map entry by value, so a later start for the same
      // id builds a new sound instead of finding a dead one.
      if (stopped || trackedEntity == null || trackedEntity.m_213877_()) {
        this.m_119609_();
        ACTIVE_CHASE_SOUNDS.values().remove(this);
        return;
      }

      // 更新音效位置
      this.f_119575_ = trackedEntity.m_20185_();
      this.f_119576_ = trackedEntity.m_20186_();
      this.f_119577_ = trackedEntity.m_20189_();

      // ⭐ 手动计算距离衰减音量
      Minecraft mc = Minecraft.m_91087_();
      // With no local player the sound keeps running at zero volume instead of ending.
      if (mc.f_91074_ == null) {
        this.f_119573_ = 0.0f;
        return;
      }

      double dx = mc.f_91074_.m_20185_() - this.f_119575_;
      double dy = mc.f_91074_.m_20186_() - this.f_119576_;
      double dz = mc.f_91074_.m_20189_() - this.f_119577_;
      double distSq = dx * dx + dy * dy + dz * dz;

      // Past 15 blocks this gives 0, so a far entity's chase sound stays alive but silent.
      this.f_119573_ = calculateDistanceVolume(distSq);  // 使用统一的衰减公式
    }

    /**
     * Setting stopped makes m_7767_ return false and sends the next tick through the removal
     * branch.
     */
    public void stopSound() {
      this.stopped = true;
      this.m_119609_();
    }

    @Override
    public boolean m_7784_() {
      return true;
    }

    @Override
    public boolean m_7767_() {
      // 仅在未停止且实体仍存在时播放
      return !stopped && trackedEntity != null && !trackedEntity.m_213877_();
    }
  }

  /**
   * 开始播放追击循环音效
   */
  public static void startChaseSound(int entityId) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91073_ == null) {
      return;
    }

    // A second start for an id still playing is ignored; one the sound engine dropped is replaced.
    if (ACTIVE_CHASE_SOUNDS.containsKey(entityId) && mc.m_91106_().m_120403_(ACTIVE_CHASE_SOUNDS.get(entityId))) {
      return;
    }

    // An id that is not in the client level starts nothing; a later start packet can try again.
    Entity entity = mc.f_91073_.m_6815_(entityId);
    if (entity == null) {
      return;
    }

    // 创建并启动追击音效
    FalsePlayerChaseSound sound = new FalsePlayerChaseSound(entity);
    ACTIVE_CHASE_SOUNDS.put(entityId, sound);
    mc.m_91106_().m_120367_(sound);
  }

  /**
   * 停止追击循环音效
   */
  public static void stopChaseSound(int entityId) {
    // Because the entry is removed first, an unknown or already ended id does nothing.
    FalsePlayerChaseSound sound = ACTIVE_CHASE_SOUNDS.remove(entityId);
    if (sound != null) {
      sound.stopSound();
    }
  }

  /**
   * 播放生成音效（距离衰减）
   */
  public static void playSpawnSound(double x, double y, double z) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91073_ == null || mc.f_91074_ == null) {
      return;
    }

    double dx = mc.f_91074_.m_20185_() - x;
    double dy = mc.f_91074_.m_20186_() - y;
    double dz = mc.f_91074_.m_20189_() - z;
    double distSq = dx * dx + dy * dy + dz * dz;

    // Anything past 15 blocks is dropped before any volume or sound is worked out.
    if (distSq > SOUND_DISTANCE_SQ) {
      return;
    }

    // 距离衰减计算（线性衰减）
    float volume = calculateDistanceVolume(distSq);

    // 播放生成音效（这里使用环境音效，可替换为自定义音效）
    if (volume > 0.0f) {
      // Example: a player 5 blocks away gets a volume of 1 - 5/15, about 0.667, which is halved to
      // about 0.333; the pitch is 0.8 plus 0.4 times the value m_188501_ draws from the level's
      // f_46441_.
      mc.f_91073_.m_7785_(
        x, y, z,
        SoundEvents.f_11689_.m_203334_(),
        SoundSource.AMBIENT,
        volume * 0.5f,  // 基础音量
        0.8f + mc.f_91073_.f_46441_.m_188501_() * 0.4f,  // 随机音调
        false
      );
    }
  }

  /**
   * 播放消失音效（距离衰减）
   */
  public static void playDespawnSound(double x, double y, double z) {
    Minecraft mc = Minecraft.m_91087_();
    if (mc.f_91073_ == null || mc.f_91074_ == null) {
      return;
    }

    double dx = mc.f_91074_.m_20185_() - x;
    double dy = mc.f_91074_.m_20186_() - y;
    double dz = mc.f_91074_.m_20189_() - z;
    double distSq = dx * dx + dy * dy + dz * dz;

    if (distSq > SOUND_DISTANCE_SQ) {
      return;
    }

    float volume = calculateDistanceVolume(distSq);

    if (volume > 0.0f) {
      // Quieter than the spawn sound: the linear volume is scaled by 0.3, and the pitch starts at
      // 1.2 with up to 0.3 added.
      mc.f_91073_.m_7785_(
        x, y, z,
        SoundEvents.f_11852_,
        SoundSource.AMBIENT,
        volume * 0.3f,
        1.2f + mc.f_91073_.f_46441_.m_188501_() * 0.3f,
        false
      );
    }
  }

  /**
   * 计算距离衰减音量（线性衰减）
   * 
   * @param distSq 距离的平方
   * @return 音量 0.0 - 1.0
   */
  private static float calculateDistanceVolume(double distSq) {
    // A player standing exactly on the source gets full volume.
    if (distSq <= 0.0) {
      return 1.0f;
    }

    if (distSq >= SOUND_DISTANCE_SQ) {
      return 0.0f;
    }

    // 随距离线性衰减到 0
    double dist = Math.sqrt(distSq);
    // Example: distSq 81 gives a dist of 9 and a volume of 1 - 9/15 = 0.4.
    return (float) (1.0 - dist / SOUND_DISTANCE);
  }
}
