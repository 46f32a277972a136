/*
 * Immutable set of three booleans. Two sets are equal only when all three flags match and the
 * other object is exactly FlagSet, never a subclass.
 */
package com.moengage.core.model;

public class FlagSet
{

    public FlagSet(boolean flagOne, boolean flagTwo, boolean flagThree)
    {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        if(o == null || FlagSet.class != o.getClass())
            return false;
        FlagSet flags = (FlagSet)o;
        return flagOne == flags.flagOne && flagTwo == flags.flagTwo && flagThree == flags.flagThree;
    }

    public  final boolean flagOne;
    public  final boolean flagTwo;
    public  final boolean flagThree;
}
