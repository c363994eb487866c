/*
 * Defines an iron-tier sword item with attack-damage bonus 0 and attack-speed modifier -2.4F; its
 * hit handler adds nothing and returns whatever the inherited sword behavior returns.
 */
package pelvatia.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

import org.jetbrains.annotations.NotNull;

public class HuntingBlade extends SwordItem {
    public HuntingBlade() {
        super(Tiers.IRON, 0, -2.4F, new Item.Properties().m_41487_(1).m_41503_(250));
    }

    @Override
    public boolean m_7579_(@NotNull ItemStack stack, @NotNull LivingEntity target, @NotNull LivingEntity attacker) {
        return super.m_7579_(stack, target, attacker);
    }
}
