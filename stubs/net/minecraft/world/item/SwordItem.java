// Stand-in for Minecraft's SwordItem (stubs/, not the real game): a weapon whose hits wear it by one.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int damageBonus, float attackSpeed, Properties properties) {
        super(tier, properties);
        this.attackDamage = damageBonus + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    /** getDamage */
    public float m_43299_() { return attackDamage; }

    public float attackSpeed() { return attackSpeed; }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // There is no Unbreaking roll and no breaking, unlike Minecraft.
        stack.m_41721_(stack.m_41773_() + 1);
        return true;
    }
}
