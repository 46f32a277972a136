/*
 * Three protein levels, each with a fixed decimal value from getValue, rising from 1.43 to 2.2.
 */
package org.mellevan.util;

public enum ProteinLevel {
    Low(1.43d),
    Normal(1.815d),
    High(2.2d);
    
    private final double value;

    private ProteinLevel(double d) {
        this.value = d;
    }

    public final double getValue() {
        return this.value;
    }
}
