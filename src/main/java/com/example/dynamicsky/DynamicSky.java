/*
 * Declares the mod's entry class under the id dynamicsky; it has no behaviour of its own.
 */
package com.example.dynamicsky;

import net.minecraftforge.fml.common.Mod;

@Mod("dynamicsky")
public class DynamicSky { }
