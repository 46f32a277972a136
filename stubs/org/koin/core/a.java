/*
 * Stand-in for the Koin container (Koin 2.0's org.koin.core.Koin) under the shrunk name org.koin.core.a that the
 * fragment org/koin/core/d/c.java names; no Koin release holds this name. c.java only keeps and returns it, so it has
 * no members.
 */
package org.koin.core;

public class a {
}
