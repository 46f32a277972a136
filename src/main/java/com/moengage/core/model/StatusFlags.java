/*
 * Mutable pair of public flags, enabled and pending, both false until set.
 */
package com.moengage.core.model;

public class StatusFlags
{

    public StatusFlags()
    {
    }

    public boolean enabled;
    public boolean pending;
}
