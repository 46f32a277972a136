/*
 * Stand-in for Koin's definition parameters (Koin 2.0's DefinitionParameters) under the shrunk name org.koin.core.f.a
 * that the fragment org/koin/core/d/c.java names; no Koin release holds this name. c.java makes empty parameters with
 * the no-argument constructor.
 */
package org.koin.core.f;

public class a {
}
