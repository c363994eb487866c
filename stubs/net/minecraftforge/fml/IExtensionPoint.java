// Stand-in for Forge's IExtensionPoint (stubs/, not the real Forge): a kind of extension a mod can offer.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {}
