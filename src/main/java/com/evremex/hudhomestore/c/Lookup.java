/*
 * Holds one shared map, created when the class loads, in the static table field.
 */
package com.evremex.hudhomestore.c;

import java.util.Map;

public final class Lookup {

    public static final Map table = new ConstantMap();
}
