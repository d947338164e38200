// Stand-in for DataFixerUpper (host): the type of a data fixer, only named by the mods.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
