package net.neoforged.fml;

/** Stand-in for FML's ModContainer, which the host hands to the mod's constructor. */
public class ModContainer {
}
